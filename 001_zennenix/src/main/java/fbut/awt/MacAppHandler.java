package fbut.awt;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 *   Response for Application Adapter calls from OSX.
 */
final class MacAppHandler extends ApplicationAdapter {

    /**
     *   To be set in constructor.
     */
    private MacOSXCustomizer owner;

    /**
     *   Keep the customizer to forward the calls to.
     */
    MacAppHandler(MacOSXCustomizer owner) {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * @see com.apple.eawt.ApplicationListener#handleAbout(com.apple.eawt.ApplicationEvent)
     */
    public final void handleAbout(ApplicationEvent event) {
        // Fails if no about handler has been set.
        owner.runnable.run();
        event.setHandled(true);
    }

    /*
     * (non-Javadoc)
     * @see com.apple.eawt.ApplicationListener#handlePreferences(com.apple.eawt.ApplicationEvent)
     */
    public final void handlePreferences(ApplicationEvent event) {
        MacOSXCustomizer.log.info("handlePreferences called" + event.toString());
        // Marked handled so the system does not show its own default response.
        event.setHandled(true);
    }

    /* (non-Javadoc)
     * @see com.apple.eawt.ApplicationListener#handleQuit(com.apple.eawt.ApplicationEvent)
     */
    public final void handleQuit(ApplicationEvent event) {
        // The quit task may cancel; only a completed task marks the event handled, and a handled
        // quit lets the application exit.
        owner.callback.run();
        event.setHandled(owner.callback.isComplete());
    }

    /*
     * (non-Javadoc)
     * @see com.apple.eawt.ApplicationListener#handleOpenFile(com.apple.eawt.ApplicationEvent)
     */
    public final void handleOpenFile(ApplicationEvent event) {
        String name = event.getFilename();
        // A missing file name leaves the event unhandled.
        if (name == null) {
            return;
        }
        MacOSXCustomizer.log.info("handleOpenFile called" + event.toString());
        event.setHandled(true);

    }

}
