// Does the host platform's part: loads the module, times its cleanup tasks, runs the commands of standard input.
package com.torneno.datastoredesigner.example;

import com.torneno.content.CleanupFolderTimerTask;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.datastoredesigner.DataStoreDesignerSpringConfig;
import com.torneno.storedprocedure.util.ImmutableDictionaryBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class DataStoreDesignerExample {

  /**
   * The context is closed once standard input ends; the timer thread is a daemon, so it does not
   * keep the JVM running after that.
   */
  public static void main(String[] args) throws IOException {
    try (AnnotationConfigApplicationContext context =
        new AnnotationConfigApplicationContext(DataStoreDesignerSpringConfig.class)) {
      Map<String, CleanupFolderTimerTask> tasks = context.getBeansOfType(CleanupFolderTimerTask.class);
      Timer timer = new Timer(true);
      for (CleanupFolderTimerTask task : tasks.values()) {
        // Each task first runs one full period after startup and then once every period.
        // Timer.schedule throws IllegalArgumentException for a period of zero or less.
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            // The enabled flag is checked on every tick, so a task switched off later skips its
            // runs without being cancelled.
            if (task.enabled()) {
              task.run();
            }
          }
        }, task.getCleanupPeriodMs(), task.getCleanupPeriodMs());
      }
      FunctionSupplier functions = context.getBean(FunctionSupplier.class);
      // Reactions are keyed by getKey rather than by bean name. Two reactions with the same key
      // make toMap throw IllegalStateException at startup.
      Map<String, ReactionFunction> reactions = context.getBeansOfType(ReactionFunction.class).values().stream()
          .collect(Collectors.toMap(ReactionFunction::getKey, reaction -> reaction));
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        // Blank lines and lines that start with # after trimming are skipped.
        if (line.isBlank() || line.trim().startsWith("#")) {
          continue;
        }
        // The first word names the command and the rest are its arguments; for example, "foo 2 x"
        // calls foo with the arguments 2 and "x".
        String[] words = line.trim().split("\\s+");
        String result;
        try {
          result = call(words[0], Arrays.copyOfRange(words, 1, words.length), functions, reactions, tasks);
        } catch (Exception e) {
          result = "error: " + e.getMessage();
        }
        System.out.println(words[0] + " -> " + result);
      }
    }
  }

  /**
   * Lookup order is a SYS-domain function, then a reaction, then a cleanup task by bean name, so a
   * function hides a reaction or task with the same name. Arguments are converted first, so an
   * unreadable .properties path fails even when the name is unknown.
   */
  private static String call(String name, String[] words, FunctionSupplier functions,
      Map<String, ReactionFunction> reactions, Map<String, CleanupFolderTimerTask> tasks) throws Exception {
    Value[] args = new Value[words.length];
    for (int i = 0; i < words.length; i++) {
      args[i] = toValue(words[i]);
    }
    Function function = functions.get(new Id(Domain.SYS, name));
    if (function != null) {
      return String.valueOf(function.eval(new EvalPath(), args, new AppianScriptContext()));
    }
    if (reactions.containsKey(name)) {
      return String.valueOf(reactions.get(name).activate(args));
    }
    CleanupFolderTimerTask task = tasks.get(name);
    if (task == null) {
      return "error: unknown function, reaction or task";
    }
    if (!task.enabled()) {
      return "disabled";
    }
    task.run();
    return "done";
  }

  /**
   * A word ending in .properties becomes a map, an optionally signed digit run becomes an integer,
   * true or false becomes a boolean, and any other word becomes a string.
   */
  private static Value toValue(String word) throws IOException {
    if (word.endsWith(".properties")) {
      Properties properties = new Properties();
      try (Reader reader = Files.newBufferedReader(Path.of(word))) {
        properties.load(reader);
      }
      ImmutableDictionaryBuilder dictionary = ImmutableDictionaryBuilder.builder();
      // Keys are added in sorted order, and each value goes through toValue again, so a value
      // ending in .properties loads that file as a nested map.
      for (String key : new TreeSet<>(properties.stringPropertyNames())) {
        dictionary.put(key, toValue(properties.getProperty(key)));
      }
      return Type.MAP.valueOf(dictionary.build());
    }
    // A digit run outside int range, such as 3000000000, makes Integer.valueOf throw
    // NumberFormatException.
    if (word.matches("-?\\d+")) {
      return Type.INTEGER.valueOf(Integer.valueOf(word));
    }
    if (word.equals("true") || word.equals("false")) {
      // True becomes 1 and false becomes 0. Matching is case-sensitive, so TRUE stays a string.
      return Type.BOOLEAN.valueOf(word.equals("true") ? 1 : 0);
    }
    return Type.STRING.valueOf(word);
  }
}
