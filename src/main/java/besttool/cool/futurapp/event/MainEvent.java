package besttool.cool.futurapp.event;

/**
 * EventBus event posted by the main screen's menu, named after the action taken.
 */
public class MainEvent {

    public final String name;

    public MainEvent(String name) {
        this.name = name;
    }
}
