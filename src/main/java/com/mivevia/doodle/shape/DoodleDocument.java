package com.mivevia.doodle.shape;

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

    public DoodleDocument(RectF bounds, List<DoodleShape> shapes) {
        if (bounds != null) {
            this.bounds.set(bounds);
        }
        this.shapes.addAll(shapes);
    }

    public final String toJson() throws JSONException {
        JSONObject json = new JSONObject();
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
