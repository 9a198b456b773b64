// Stands in for the Android support library, which no registry here serves.
package android.support.v4.app;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    private final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) fm.findFragmentByTag(tag);
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) fm.findFragmentById(id);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    /**
     * Returns nothing, unlike the library's, which reports whether it popped.
     */
    public void popBackStackImmediate() {
        fm.popBackStackImmediate();
    }

    // Both popBackStack forms pop at once, so that the toolbar update after them sees the screen
    // underneath.
    public void popBackStack(String name, int flags) {
        fm.popBackStackImmediate(name, flags);
    }

    public void popBackStack() {
        fm.popBackStackImmediate();
    }
}
