/*
 * Holds a doodle's size and shape list and turns them into JSON and back. toJson writes the width
 * and height, then one object per shape that the shape fills itself; loadFromJson reads them in
 * the same order, builds each shape from its type name and lets it read its own fields. Loading
 * replaces the current bounds and shapes rather than merging with them.
 */
package com.mivevia.doodle.shape;

import android.content.Context;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved doodle: the drawing's bounds and its shapes, bottom first, as JSON in the shapes' own
 * format (hundredths, see DoodleShape.writeToJson).
 */
public final class DoodleDocument {
    public final RectF bounds = new RectF();
    public final List<DoodleShape> shapes = new ArrayList<>();

    public DoodleDocument() {
    }

    /**
     * A null bounds leaves the empty rect; the shapes are copied into this document's own list, so
     * later changes to the given list do not show here.
     */
    public DoodleDocument(RectF bounds, List<DoodleShape> shapes) {
        if (bounds != null) {
            this.bounds.set(bounds);
        }
        this.shapes.addAll(shapes);
    }

    /** Reads a saved doodle; shapes of an unknown type are left out. */
    public final void loadFromJson(String text, Context context) throws JSONException {
        JSONObject json = new JSONObject(text);
        // Only a size is stored, so loaded bounds always start at 0, 0; a missing width, height or
        // shapes key throws JSONException.
        bounds.set(0, 0, DoodleShape.fromScaledInt(json.getInt("width")), DoodleShape.fromScaledInt(json.getInt("height")));
        shapes.clear();
        JSONArray items = json.getJSONArray("shapes");
        for (int index = 0; index < items.length(); index++) {
            JSONObject item = items.getJSONObject(index);
            DoodleShape shape = create(item.getString("type"), context);
            if (shape != null) {
                shape.readFromJson(item);
                shapes.add(shape);
            }
        }
    }

    /**
     * Maps the name each shape's getTypeName writes to a new, empty shape of that class; any other
     * name gives null.
     */
    private static DoodleShape create(String type, Context context) {
        switch (type) {
            case "pen":
                return new PenShape();
            case "rect":
                return new RectShape();
            case "oval":
                return new OvalShape();
            case "speech-bubble-oval":
                return new SpeechBubbleShape();
            case "text":
                return new DoodleCallback(context);
            case "location":
                return new LocationShape(context, false);
            default:
                return null;
        }
    }

    public final String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Only the width and height of bounds are written, not its origin.
        json.put("width", DoodleShape.toScaledInt(bounds.width()));
        json.put("height", DoodleShape.toScaledInt(bounds.height()));
        JSONArray items = new JSONArray();
        for (DoodleShape shape : shapes) {
            JSONObject item = new JSONObject();
            shape.writeToJson(item);
            items.put(item);
        }
        json.put("shapes", items);
        return json.toString();
    }
}
