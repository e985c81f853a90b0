package co.classplus.app.data.model.timetable;

/**
 * An entry of the timetable, as the API sends it.
 */
public class TimetableEvent {
}
