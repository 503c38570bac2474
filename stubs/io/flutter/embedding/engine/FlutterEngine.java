/*
 * Stand-in for io.flutter.embedding.engine.FlutterEngine of the Flutter embedding, which no
 * registry serves. It runs no Dart: it holds the DartExecutor where the app's channels register.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins = new PluginRegistry() {
    };

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
