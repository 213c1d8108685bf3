package host;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in for the game and its loader: loads the mod from its class roots as NeoForge does on a
 * client, lets the player join a level, then plays player actions, one command a line, through the
 * events the game posts. The stand-ins print what the mod does.
 *
 * <p>Usage: {@code Host [--gameDir DIR] [--no-cobblemon] ROOT...} with the script on standard input.
 */
public final class Host {
  /** Loads the mod's classes from its roots before asking the parent, so each start has fresh mod state. */
  public final ClassLoader mods;
  private final IEventBus modBus = BusBuilder.builder().build();
  private final ModContainer container;
  private final Path configDir;
  private final List<KeyMapping> keyMappings = new ArrayList<>();
  private final Map<String, ClientLevel> levels = new HashMap<>();
  private final Map<Integer, Entity> entities = new HashMap<>();
  private final Map<String, EntityType<?>> types = new HashMap<>();
  private final Minecraft minecraft = new Minecraft();
  private final ServerPlayer serverPlayer = new ServerPlayer(new Level(false));

  public static void main(String[] args) throws Exception {
    List<Path> roots = new ArrayList<>();
    Path gameDir = Path.of(".");
    boolean cobblemon = true;
    for (int i = 0; i < args.length; i++) {
      switch (args[i]) {
        case "--gameDir" -> gameDir = Path.of(args[++i]);
        case "--no-cobblemon" -> cobblemon = false;
        default -> roots.add(Path.of(args[i]));
      }
    }
    Host host = new Host(roots, gameDir, cobblemon);
    new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(host::run);
  }

  public Host(List<Path> roots, Path gameDir, boolean cobblemon) throws IOException, ReflectiveOperationException {
    // Each Host gets a new game bus; in NeoForge, NeoForge.EVENT_BUS is one final field for the
    // whole run.
    NeoForge.EVENT_BUS = BusBuilder.builder().build();
    PayloadRegistrar.PLAY_TO_CLIENT.clear();
    FMLEnvironment.dist = Dist.CLIENT;
    configDir = gameDir.resolve("config");
    URL[] urls = new URL[roots.size()];
    for (int i = 0; i < urls.length; i++) {
      urls[i] = roots.get(i).toUri().toURL();
    }
    mods = new URLClassLoader(urls, Host.class.getClassLoader()) {
      @Override
      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
          Class<?> loaded = findLoadedClass(name);
          try {
            return loaded != null ? loaded : findClass(name);
          } catch (ClassNotFoundException notInRoots) {
            return super.loadClass(name, resolve);
          }
        }
      }
    };
    String modId;
    try (InputStream in = mods.getResourceAsStream("META-INF/neoforge.mods.toml")) {
      List<Config> modsToml = TomlFormat.instance().createParser().parse(in).get("mods");
      modId = modsToml.get(0).get("modId");
    }
    Set<String> loaded = new HashSet<>(List.of(modId, "minecraft", "neoforge"));
    if (cobblemon) {
      loaded.add("cobblemon");
    }
    ModList.of(loaded);
    container = new ModContainer(modId);

    for (Class<?> modClass : classes(roots)) {
      Mod mod = modClass.getAnnotation(Mod.class);
      if (mod != null && mod.value().equals(modId) && List.of(mod.dist()).contains(Dist.CLIENT)) {
        Constructor<?> constructor = modClass.getConstructors()[0];
        // Any parameter that is not an IEventBus is given the container, whereas NeoForge also
        // accepts a Dist parameter in a mod constructor.
        constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
            .map(type -> type == IEventBus.class ? modBus : container).toArray());
      }
      EventBusSubscriber subscriber = modClass.getAnnotation(EventBusSubscriber.class);
      if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
        modBus.register(modClass);
      }
    }
    modBus.post(new RegisterPayloadHandlersEvent());
    modBus.post(new RegisterKeyMappingsEvent(keyMappings));
    for (ModConfig config : container.getConfigs()) {
      config.getSpec().load(configDir.resolve(config.getFileName()));
      modBus.post(new ModConfigEvent.Loading());
    }

    minecraft.level = levels.computeIfAbsent("overworld", name -> new ClientLevel());
    minecraft.player = new LocalPlayer(minecraft.level);
    minecraft.player.setCustomName(Component.literal("Player"));
  }

  /** Every class under the roots, loaded but not initialised. */
  private List<Class<?>> classes(List<Path> roots) throws IOException, ClassNotFoundException {
    List<Class<?>> classes = new ArrayList<>();
    for (Path root : roots) {
      Path base = Files.isDirectory(root) ? root : FileSystems.newFileSystem(root).getPath("/");
      try (Stream<Path> files = Files.walk(base)) {
        for (Path file : (Iterable<Path>) files.filter(file -> file.toString().endsWith(".class"))::iterator) {
          String name = base.relativize(file).toString().replace('/', '.');
          classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, mods));
        }
      }
    }
    return classes;
  }

  /** Runs one command of the script. */
  public void run(String line) {
    String[] words = line.trim().split("\\s+");
    switch (words[0]) {
      case "spawn" -> spawn(words);
      case "player" -> {
        minecraft.player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
        minecraft.player.setRot(Float.parseFloat(words[4]), Float.parseFloat(words[5]));
      }
      case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
      case "frame" -> {
        GuiGraphics graphics = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics));
        // Nothing is drawn between Pre and Post here, whereas the game renders its GUI layers
        // between the two.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
      }
      case "key" -> keyMappings.forEach(mapping -> mapping.press(Integer.parseInt(words[1])));
      // The parent is whichever screen is open, whereas the game's mod list passes its own mod
      // list screen.
      case "modlist" -> minecraft.setScreen(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
          .createScreen(container, minecraft.screen));
      case "close" -> {
        if (minecraft.screen != null) {
          minecraft.screen.onClose();
        }
      }
      case "config" -> config(words[1], line.substring(line.indexOf(words[1]) + words[1].length()));
      case "dimension" -> {
        minecraft.level = levels.computeIfAbsent(words[1], name -> new ClientLevel());
        minecraft.player.setLevel(minecraft.level);
      }
      case "remove" -> entities.get(Integer.parseInt(words[1])).discard();
      case "logout" -> NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
      default -> {
        if (!words[0].isEmpty() && !words[0].startsWith("#")) {
          throw new IllegalArgumentException("Unknown command: " + line);
        }
      }
    }
  }

  /** spawn ID TYPE NAME X Y Z [shiny] [legendary] [owned] [ivs=hp,atk,def,spa,spd,spe] [aspects=a,b] */
  private void spawn(String[] words) {
    List<String> options = List.of(words).subList(7, words.length);
    EntityType<?> type = types.computeIfAbsent(words[2],
        id -> BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.parse(id), new EntityType<Entity>()));
    LivingEntity entity;
    if (words[2].equals("cobblemon:pokemon")) {
      IVs ivs = new IVs();
      String[] values = option(options, "ivs=", "0,0,0,0,0,0").split(",");
      for (Stats stat : Stats.values()) {
        ivs.set(stat, Integer.parseInt(values[stat.ordinal()]));
      }
      List<String> formAspects = Stream.of(option(options, "aspects=", "").split(",")).filter(a -> !a.isEmpty()).toList();
      Set<String> aspects = new HashSet<>(formAspects);
      if (options.contains("shiny")) {
        aspects.add("shiny");
      }
      Pokemon pokemon = new Pokemon(ivs, new FormData(formAspects), aspects, options.contains("legendary"));
      entity = new PokemonEntity(type, minecraft.level, pokemon, options.contains("owned") ? UUID.randomUUID() : null);
    } else {
      entity = new LivingEntity(type, minecraft.level);
    }
    entity.setId(Integer.parseInt(words[1]));
    entity.setCustomName(Component.literal(words[3]));
    entity.setPos(Double.parseDouble(words[4]), Double.parseDouble(words[5]), Double.parseDouble(words[6]));
    entities.put(entity.getId(), entity);
    NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(serverPlayer, entity));
  }

  private static String option(List<String> options, String prefix, String otherwise) {
    return options.stream().filter(o -> o.startsWith(prefix)).map(o -> o.substring(prefix.length())).findFirst().orElse(otherwise);
  }

  /** Each living entity of the player's level, the player too, ages a tick and breathes; then the client tick ends. */
  private void tick(int count) {
    for (int i = 0; i < count; i++) {
      List<Entity> all = new ArrayList<>(entities.values());
      all.add(minecraft.player);
      for (Entity entity : all) {
        if (entity instanceof LivingEntity living && living.level() == minecraft.level && !living.isRemoved()) {
          living.tickCount++;
          NeoForge.EVENT_BUS.post(new LivingBreatheEvent(living));
        }
      }
      // Only the Post event is posted here; the game also posts ClientTickEvent.Pre at the start
      // of each tick.
      NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
  }

  /** Writes one TOML value into the mod's config file and reloads it, as NeoForge does when the file changes. */
  private void config(String key, String value) {
    ModConfig config = container.getConfigs().get(0);
    Path file = configDir.resolve(config.getFileName());
    CommentedConfig toml = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.READ_NOTHING);
    toml.set(key, TomlFormat.instance().createParser().parse(key + " = " + value).get(key));
    TomlFormat.instance().createWriter().write(toml, file, WritingMode.REPLACE);
    config.getSpec().load(file);
    modBus.post(new ModConfigEvent.Reloading());
  }
}
