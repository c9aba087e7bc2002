/*
 * Wraps one Gson instance with two extra adapters and offers string conversion for single objects,
 * lists and maps. For the declared type Project, the project factory picks the concrete class from
 * mType when reading and uses the runtime class when writing. The File adapter writes and reads a
 * one-field path object. Lists and maps are read through TypeToken.getParameterized, so Gson knows
 * the element types despite erasure.
 */
package co.torrolia.android.helpers.json;

import co.torrolia.android.entities.FreestyleProject;
import co.torrolia.android.entities.Project;
import co.torrolia.android.entities.enums.ProjectType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Gson (de)serializer for the app's stored objects. Projects are stored as Project and read back
 * as FreestyleProject when their "mType" is freestyle.
 */
public class JsonDataMarshaller {

    /**
     * Built once; a Gson instance is thread-safe, so one marshaller can be shared.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new ProjectTypeAdapterFactory())
            .registerTypeHierarchyAdapter(File.class, new FileTypeAdapter())
            .create();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // Without the parameterised type, Gson would fill the list with LinkedTreeMap; with it,
        // fromJsonList(json, Snippet.class) yields a List<Snippet>.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public <K, V> Map<K, V> fromJsonMap(String json, Class<K> keyClass, Class<V> valueClass) {
        // Keys come from the JSON property names and are converted by keyClass's adapter, so
        // Integer keys are read from "1".
        return gson.fromJson(json, TypeToken.getParameterized(Map.class, keyClass, valueClass).getType());
    }

    /**
     * Reads a Project as FreestyleProject when its "mType" names the freestyle type; writes each
     * project with the fields of its own class.
     */
    private static class ProjectTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            // Matches only the exact declared type Project; a field declared as a subclass uses
            // Gson's usual adapter, and returning null lets Gson try the next factory.
            if (type.getRawType() != Project.class) {
                return null;
            }
            final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            final TypeAdapter<ProjectType> typeAdapter = gson.getAdapter(ProjectType.class);
            // getDelegateAdapter skips this factory, so the reflective Project and
            // FreestyleProject adapters never loop back into it.
            final TypeAdapter<Project> projectAdapter = gson.getDelegateAdapter(this, TypeToken.get(Project.class));
            final TypeAdapter<FreestyleProject> freestyleAdapter = gson.getDelegateAdapter(this, TypeToken.get(FreestyleProject.class));

            return (TypeAdapter<T>) new TypeAdapter<Project>() {
                @Override
                public void write(JsonWriter out, Project value) throws IOException {
                    // Dispatches on the runtime class, so a FreestyleProject held in a Project
                    // field keeps its own fields.
                    if (value instanceof FreestyleProject) {
                        freestyleAdapter.write(out, (FreestyleProject) value);
                    } else {
                        projectAdapter.write(out, value);
                    }
                }

                @Override
                public Project read(JsonReader in) throws IOException {
                    // Reads the whole object into a tree first, because mType may follow other
                    // fields and the stream cannot go back.
                    JsonElement element = elementAdapter.read(in);
                    if (element == null || element.isJsonNull()) {
                        return null;
                    }
                    JsonObject object = element.getAsJsonObject();
                    // A missing mType gives null and falls through to plain Project; Gson's enum
                    // adapter also gives null for an unknown name.
                    ProjectType projectType = object.has("mType") ? typeAdapter.fromJsonTree(object.get("mType")) : null;
                    if (projectType == ProjectType.ProjectTypeFreestyle) {
                        // FreestyleProject's reflective adapter reads the same tree, mType
                        // included.
                        return freestyleAdapter.fromJsonTree(object);
                    }
                    return projectAdapter.fromJsonTree(object);
                }
            };
        }
    }

    /**
     * A File is kept as {"path": "..."}, the form Gson gives it by reflection.
     */
    private static class FileTypeAdapter extends TypeAdapter<File> {

        @Override
        public void write(JsonWriter out, File value) throws IOException {
            // Null is written as JSON null, which matches the NULL case in read.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("path").value(value.getPath());
            out.endObject();
        }

        @Override
        public File read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String path = null;
            in.beginObject();
            // Unknown names are skipped, so extra fields in stored JSON do not break reading.
            while (in.hasNext()) {
                if ("path".equals(in.nextName())) {
                    path = in.nextString();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            // An object without a path, such as {}, reads as null rather than a File.
            return path != null ? new File(path) : null;
        }
    }
}
