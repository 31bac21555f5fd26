// Host stand-in for the tests: Robolectric 4.18.1's WallpaperManager shadow names this class of
// SDK 36, which SDK 35 lacks; without it WallpaperManager fails to load.
package android.app.wallpaper;

/**
 * Empty here; the SDK 36 class is Parcelable, with a component and id.
 */
public final class WallpaperDescription {
}
