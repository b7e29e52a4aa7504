package co.callavan.xutilities.core.config;

import co.callavan.xutilities.core.text.Message;
import co.callavan.xutilities.core.text.SoundEffect;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.RecordComponent;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A config file laid out by a record. Its keys are the record components in kebab-case
 * ({@code messageSelf} is {@code message-self}). A component is a boolean, an int, a String, a
 * {@link Message} or a {@link SoundEffect} (both written as text), a list of text, a nested record
 * (a section) or a map of records (a section of sections, its keys as written). A null component
 * is left out of the file.
 */
public final class ConfigSpec<T> {

    private final Class<T> type;
    private final T defaults;
    private final List<String> header;
    private final int version;
    private final SortedMap<Integer, Consumer<ConfigurationSection>> migrations;
    private final Map<Class<?>, Object> templates;
    private final Map<String, String> formerDefaults;

    private ConfigSpec(Builder<T> builder) {
        type = builder.type;
        defaults = builder.defaults;
        header = List.copyOf(builder.header);
        version = builder.version;
        migrations = new TreeMap<>(builder.migrations);
        templates = Map.copyOf(builder.templates);
        formerDefaults = new LinkedHashMap<>(builder.formerDefaults);
    }

    public static <T> Builder<T> builder(Class<T> type, T defaults) {
        return new Builder<>(type, defaults);
    }

    public T defaults() {
        return defaults;
    }

    /**
     * Writes the file from the defaults when absent; else reads, migrates, mends (warnings through
     * logger), writes it back with header and comments, and returns the records.
     *
     * <p>A file with no {@code version} key is at version 1. Each migration from the file's version
     * runs in turn; then a key still holding its former default text takes the current default, and
     * whatever is missing or doesn't fit is filled from the defaults. A map in the file keeps only its
     * own entries, each filled from the default entry of its key, or else from its type's template.
     *
     * @throws IOException when the file can't be read
     * @throws InvalidConfigurationException when it isn't valid YAML
     */
    public T load(File file, Logger logger) throws IOException, InvalidConfigurationException {
        var yaml = new YamlConfiguration();
        if (file.exists()) {
            yaml.load(file);
            var at = yaml.getInt("version", 1);
            for (var migration : migrations.entrySet()) {
                if (migration.getKey() == at) {
                    migration.getValue().accept(yaml);
                    at++;
                }
            }
            formerDefaults.forEach((key, text) -> {
                if (text.equals(yaml.get(key))) {
                    yaml.set(key, null);
                }
            });
        }
        Consumer<String> warn = text -> logger.warning(file.getName() + ": " + text);
        var config = type.cast(read(type, null, yaml, defaults, "", warn));

        var out = new YamlConfiguration();
        out.options().setHeader(header);
        out.set("version", version);
        out.setComments("version", List.of("Used to update this file: leave it as it is."));
        write(out, (Record) config);
        try {
            out.save(file);
        } catch (IOException e) {
            logger.warning(file.getName() + " couldn't be written: " + e.getMessage());
        }
        return config;
    }

    /** The value at the path as the given type: absent gives the default, and so does a value that doesn't fit, with a warning. */
    private Object read(Type type, AnnotatedElement element, Object raw, Object def, String path, Consumer<String> warn) {
        if (raw == null) {
            return def;
        }
        try {
            return convert(type, element, raw, def, path, warn);
        } catch (IllegalArgumentException e) {
            warn.accept(path + ": " + shown(raw) + " " + e.getMessage() + "; using " + shown(def) + ".");
            return def;
        }
    }

    private Object convert(Type type, AnnotatedElement element, Object raw, Object def, String path, Consumer<String> warn) {
        var kind = type instanceof ParameterizedType generic ? (Class<?>) generic.getRawType() : (Class<?>) type;
        if (kind == boolean.class || kind == Boolean.class) {
            if (raw instanceof Boolean) {
                return raw;
            }
            throw new IllegalArgumentException("is not true or false");
        }
        if (kind == int.class || kind == Integer.class) {
            if (!(raw instanceof Integer || raw instanceof Long)) {
                throw new IllegalArgumentException("is not a whole number");
            }
            var range = element == null ? null : element.getAnnotation(Range.class);
            var min = range == null ? Integer.MIN_VALUE : range.min();
            var max = range == null ? Integer.MAX_VALUE : range.max();
            var number = ((Number) raw).longValue();
            if (number < min || number > max) {
                throw new IllegalArgumentException("is out of range (" + min + " to " + max + ")");
            }
            return (int) number;
        }
        if (kind == List.class) {
            if (raw instanceof List<?> list && list.stream().allMatch(ConfigSpec::isText)) {
                return list.stream().map(String::valueOf).toList();
            }
            throw new IllegalArgumentException("is not a list of text");
        }
        if (kind == String.class || kind == Message.class || kind == SoundEffect.class) {
            if (!isText(raw)) {
                throw new IllegalArgumentException("is not text");
            }
            var text = raw.toString();
            if (kind == Message.class) {
                return Message.of(text);
            }
            if (kind == SoundEffect.class) {
                try {
                    return SoundEffect.parse(text);
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("is not a sound (" + e.getMessage() + ")");
                }
            }
            return text;
        }
        if (!(raw instanceof ConfigurationSection section)) {
            throw new IllegalArgumentException("is not a section");
        }
        if (kind == Map.class) {
            var valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
            var template = templates.get(valueType);
            var entries = (Map<?, ?>) def;
            var map = new LinkedHashMap<String, Object>();
            for (var key : section.getKeys(false)) {
                var entryDef = entries != null && entries.containsKey(key) ? entries.get(key) : template;
                var value = read(valueType, null, section.get(key), entryDef, path + "." + key, warn);
                if (value != null) {
                    map.put(key, value);
                }
            }
            return Collections.unmodifiableMap(map);
        }
        return readRecord(kind, section, def, path, warn);
    }

    /** A record from its section through its own constructor; one the constructor refuses falls back to the default whole. */
    private Object readRecord(Class<?> kind, ConfigurationSection section, Object def, String path, Consumer<String> warn) {
        var parts = kind.getRecordComponents();
        var args = new Object[parts.length];
        var types = new Class<?>[parts.length];
        for (var i = 0; i < parts.length; i++) {
            var key = key(parts[i]);
            args[i] = read(parts[i].getGenericType(), parts[i], section.get(key),
                    def == null ? null : component(parts[i], def), path.isEmpty() ? key : path + "." + key, warn);
            types[i] = parts[i].getType();
        }
        try {
            return kind.getDeclaredConstructor(types).newInstance(args);
        } catch (InvocationTargetException e) {
            var cause = e.getCause();
            warn.accept(path + ": " + Objects.requireNonNullElse(cause.getMessage(), cause.toString()) + "; using its defaults.");
            return def;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets each non-null component of the record in the section, under its comments. */
    private static void write(ConfigurationSection section, Record record) {
        for (var part : record.getClass().getRecordComponents()) {
            var key = key(part);
            put(section, key, component(part, record));
            var comment = part.getAnnotation(Comment.class);
            if (comment != null) {
                section.setComments(key, List.of(comment.value()));
            }
        }
    }

    private static void put(ConfigurationSection section, String key, Object value) {
        if (value instanceof Message message) {
            section.set(key, message.text());
        } else if (value instanceof Record record) {
            write(section.createSection(key), record);
        } else if (value instanceof Map<?, ?> map) {
            var child = section.createSection(key);
            map.forEach((entryKey, entry) -> put(child, String.valueOf(entryKey), entry));
        } else if (value == null || value instanceof Boolean || value instanceof Number || value instanceof List) {
            section.set(key, value);
        } else {
            section.set(key, value.toString());
        }
    }

    private static Object component(RecordComponent part, Object record) {
        try {
            return part.getAccessor().invoke(record);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The component's key: its name in kebab-case. */
    private static String key(RecordComponent part) {
        return part.getName().replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase(Locale.ROOT);
    }

    /** A scalar, which reads as text. */
    private static boolean isText(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean;
    }

    /** A value as a warning shows it. */
    private static String shown(Object value) {
        if (value instanceof String || value instanceof Message || value instanceof SoundEffect) {
            return "\"" + (value instanceof Message message ? message.text() : value) + "\"";
        }
        if (value instanceof ConfigurationSection) {
            return "a section";
        }
        return value instanceof Record || value instanceof Map ? "the default" : String.valueOf(value);
    }

    /** Describes a {@link ConfigSpec}: the defaults, and what loading an older file does to it. */
    public static final class Builder<T> {

        private final Class<T> type;
        private final T defaults;
        private final List<String> header = new ArrayList<>();
        private int version = 1;
        private final Map<Integer, Consumer<ConfigurationSection>> migrations = new HashMap<>();
        private final Map<Class<?>, Object> templates = new HashMap<>();
        private final Map<String, String> formerDefaults = new LinkedHashMap<>();

        private Builder(Class<T> type, T defaults) {
            this.type = type;
            this.defaults = defaults;
        }

        /** Lines written as comments at the top of the file; an empty line is a bare {@code #}. */
        public Builder<T> header(String... lines) {
            header.addAll(List.of(lines));
            return this;
        }

        /** The version this layout is, written as the file's {@code version} key. */
        public Builder<T> version(int version) {
            this.version = version;
            return this;
        }

        /** A step run on a file at fromVersion, which then counts as fromVersion + 1. */
        public Builder<T> migrate(int fromVersion, Consumer<ConfigurationSection> step) {
            migrations.merge(fromVersion, step, Consumer::andThen);
            return this;
        }

        /** The value a new map entry of this type is filled in from. */
        public <R> Builder<T> template(Class<R> type, R value) {
            templates.put(type, value);
            return this;
        }

        /** Hands this builder to the function and returns what it returns. */
        public Builder<T> apply(UnaryOperator<Builder<T>> function) {
            return function.apply(this);
        }

        /** Text that used to be the key's default; a file still holding exactly it takes the current default. */
        public Builder<T> formerDefault(String key, String text) {
            formerDefaults.put(key, text);
            return this;
        }

        public ConfigSpec<T> build() {
            return new ConfigSpec<>(this);
        }
    }
}
