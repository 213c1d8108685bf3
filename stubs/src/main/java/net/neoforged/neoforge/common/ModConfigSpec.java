package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Stand-in for NeoForge's ModConfigSpec: typed values with defaults, loaded from a TOML file. A
 * missing value gets its default, a value of the wrong type falls back to its default, and a value
 * out of range is brought to the nearest bound; the file is then written back corrected.
 */
public class ModConfigSpec {
  static {
    // Files keep the order in which the values are defined.
    Config.setInsertionOrderPreserved(true);
  }

  private final List<ConfigValue<?>> values;
  private boolean loaded;

  private ModConfigSpec(List<ConfigValue<?>> values) {
    this.values = values;
  }

  public boolean isLoaded() {
    return loaded;
  }

  /** Loads every value from the file, then writes the corrected values back. */
  public void load(Path file) {
    try {
      Files.createDirectories(file.getParent());
      CommentedConfig toml = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.READ_NOTHING);
      for (ConfigValue<?> value : values) {
        value.load(toml);
      }
      TomlFormat.instance().createWriter().write(toml, file, WritingMode.REPLACE);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    loaded = true;
  }

  public static class Builder {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private String comment;

    public Builder comment(String comment) {
      this.comment = comment;
      return this;
    }

    private <V extends ConfigValue<?>> V add(V value) {
      values.add(value);
      comment = null;
      return value;
    }

    public BooleanValue define(String path, boolean defaultValue) {
      return add(new BooleanValue(path, comment, defaultValue));
    }

    @SuppressWarnings("unchecked")
    public <T> ConfigValue<T> define(String path, T defaultValue) {
      return add(new ConfigValue<>(path, comment, defaultValue,
          raw -> defaultValue.getClass().isInstance(raw) ? (T) raw : null));
    }

    public ConfigValue<Double> defineInRange(String path, double defaultValue, double min, double max) {
      return inRange(path, defaultValue, min, max, raw -> raw instanceof Number n ? n.doubleValue() : null);
    }

    public ConfigValue<Integer> defineInRange(String path, int defaultValue, int min, int max) {
      return inRange(path, defaultValue, min, max, raw -> raw instanceof Integer i ? i : null);
    }

    private <T extends Comparable<T>> ConfigValue<T> inRange(String path, T defaultValue, T min, T max,
        Function<Object, T> convert) {
      return add(new ConfigValue<>(path, comment, defaultValue, raw -> {
        T value = convert.apply(raw);
        return value == null ? null : value.compareTo(min) < 0 ? min : value.compareTo(max) > 0 ? max : value;
      }));
    }

    @SuppressWarnings("unchecked")
    public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
        Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
      return add(new ConfigValue<>(path, comment, defaultValue,
          raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator) ? (List<? extends T>) list : null));
    }

    public ModConfigSpec build() {
      return new ModConfigSpec(values);
    }
  }

  public static class ConfigValue<T> implements Supplier<T> {
    private final String path;
    private final String comment;
    private final T defaultValue;
    private final Function<Object, T> correct;
    private T value;

    ConfigValue(String path, String comment, T defaultValue, Function<Object, T> correct) {
      this.path = path;
      this.comment = comment;
      this.defaultValue = defaultValue;
      this.correct = correct;
    }

    private void load(CommentedConfig toml) {
      Object raw = toml.get(path);
      value = raw == null ? null : correct.apply(raw);
      if (value == null) {
        value = defaultValue;
      }
      toml.set(path, value);
      toml.setComment(path, comment);
    }

    @Override
    public T get() {
      // Gives null before load, where NeoForge's get throws until the config is loaded.
      return value;
    }
  }

  public static class BooleanValue extends ConfigValue<Boolean> {
    BooleanValue(String path, String comment, boolean defaultValue) {
      super(path, comment, defaultValue, raw -> raw instanceof Boolean b ? b : null);
    }
  }
}
