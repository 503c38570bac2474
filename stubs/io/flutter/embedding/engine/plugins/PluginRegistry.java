/*
 * Stand-in for io.flutter.embedding.engine.plugins.PluginRegistry of the Flutter embedding, which
 * no registry serves: the engine's plugin registry. The app hands it to FlutterBoost's setup and
 * adds no plugin through it, so it has no members here.
 */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
}
