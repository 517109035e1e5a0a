package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.commons.renderClient.Renderer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Plays the rendering engine, which is not part of this app, for a reader test: it takes the
 * renderer's place in the open reader, hears what the reader tells it (the first argument of
 * each method's last call, in told) and answers as the Renderer stand-in does, or as the test
 * tells it to (answers, by method).
 */
final class Engine {

	final Map<String, Object> told = new HashMap<>();
	final Map<String, Function<Object[], Object>> answers = new HashMap<>();

	static Engine play(PlayerActivity reader) throws ReflectiveOperationException {
		final Renderer stand = ReaderDriver.renderer(reader);
		final Engine engine = new Engine();
		Object renderer = Proxy.newProxyInstance(Renderer.class.getClassLoader(), new Class<?>[]{Renderer.class},
				(proxy, method, args) -> {
					engine.told.put(method.getName(), args == null ? null : args[0]);
					if (engine.answers.containsKey(method.getName())) {
						return engine.answers.get(method.getName()).apply(args);
					}
					try {
						return method.invoke(stand, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
		Field field = PlayerActivity.class.getDeclaredField("renderView");
		field.setAccessible(true);
		field.set(reader, renderer);
		return engine;
	}
}
