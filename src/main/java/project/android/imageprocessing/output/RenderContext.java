package project.android.imageprocessing.output;

/**
 * The view whose surface the views' GL queue draws into now: a view output draws or clears its
 * last frame only while its view is the current one.
 */
final class RenderContext {

    private static volatile Object currentView;

    private RenderContext() {
    }

    static void setCurrentView(Object view) {
        currentView = view;
    }

    static Object getCurrentView() {
        return currentView;
    }
}
