/*
 * A Gson adapter whose kind byte picks one of four conversions layered on an element adapter. Kind
 * 0 reads and writes an AtomicLong as a number, kind 1 an AtomicLongArray as a JSON array of
 * numbers, and kind 2 wraps the element adapter so that null is allowed. Any other kind converts
 * between Timestamp and Date. read and write mirror each other case by case.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

public final class MultiTypeJsonAdapter extends TypeAdapter {
    public final byte kind;
    public final TypeAdapter elementAdapter;

    public MultiTypeJsonAdapter(TypeAdapter typeAdapter, byte kind) {
        super();
        this.kind = kind;
        this.elementAdapter = typeAdapter;
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        byte kind = this.kind;
        TypeAdapter elementAdapter = this.elementAdapter;
        switch (kind) {
            case 0:
                // The element adapter must return a Number; longValue() truncates fractions, so
                // 2.7 becomes 2.
                Number number = (Number) elementAdapter.read(jsonReader);
                return new AtomicLong(number.longValue());
            case 1:
                // Values are gathered in a list first because the length is unknown until
                // endArray; an empty JSON array gives a length-0 AtomicLongArray.
                ArrayList arrayList = new ArrayList();
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    arrayList.add(Long.valueOf(((Number) elementAdapter.read(jsonReader)).longValue()));
                }
                jsonReader.endArray();
                int size = arrayList.size();
                AtomicLongArray atomicLongArray = new AtomicLongArray(size);
                for (int i = 0; i < size; i++) {
                    atomicLongArray.set(i, ((Long) arrayList.get(i)).longValue());
                }
                return atomicLongArray;
            case 2:
                // JSON null is consumed here, so the element adapter never sees it.
                if (jsonReader.peek() != JsonToken.NULL) {
                    return elementAdapter.read(jsonReader);
                }
                jsonReader.nextNull();
                return null;
            default:
                Date date = (Date) elementAdapter.read(jsonReader);
                // A null Date stays null; otherwise the milliseconds carry over, so 1000 ms gives
                // a Timestamp one second after the epoch.
                if (date != null) {
                    return new Timestamp(date.getTime());
                }
                return null;
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        byte kind = this.kind;
        TypeAdapter elementAdapter = this.elementAdapter;
        switch (kind) {
            case 0:
                elementAdapter.write(jsonWriter, Long.valueOf(((AtomicLong) obj).get()));
                return;
            case 1:
                AtomicLongArray atomicLongArray = (AtomicLongArray) obj;
                jsonWriter.beginArray();
                int length = atomicLongArray.length();
                for (int i = 0; i < length; i++) {
                    elementAdapter.write(jsonWriter, Long.valueOf(atomicLongArray.get(i)));
                }
                jsonWriter.endArray();
                return;
            case 2:
                // null is written directly as JSON null, without calling the element adapter.
                if (obj == null) {
                    jsonWriter.nullValue();
                    return;
                } else {
                    elementAdapter.write(jsonWriter, obj);
                    return;
                }
            default:
                // Timestamp is a Date subclass, so the same element adapter that reads Dates can
                // write it.
                elementAdapter.write(jsonWriter, (Timestamp) obj);
                return;
        }
    }
}
