// Stands in for the Android support library, which no registry here serves.
package android.support.v4.app;

/**
 * Extends the platform Fragment, unlike the library's.
 */
public class Fragment extends android.app.Fragment {
}
