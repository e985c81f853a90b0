/*
 * Turns a JSON element into a TimetableEvent, for use as a Gson type adapter.
 */
package co.classplus.app.data.network.deserializers;

import co.classplus.app.data.model.timetable.TimetableEvent;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class TimetableEventDeserializer implements JsonDeserializer<TimetableEvent> {

    @Override
    public TimetableEvent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Uses a new Gson instance, not the context, because context.deserialize would call this
        // deserializer again and recurse without end when it is registered for TimetableEvent.
        return new Gson().fromJson(json, TimetableEvent.class);
    }
}
