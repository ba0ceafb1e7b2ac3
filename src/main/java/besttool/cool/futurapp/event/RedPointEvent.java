package besttool.cool.futurapp.event;

/**
 * EventBus event telling the title and the menu to clear their red points.
 */
public class RedPointEvent {
}
