package com.norneVio.ADAgents;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The game's side in the agent tests: its Activity, the main looper, and screens it starts. */
final class Hosts {
	private Hosts() {
	}

	/** A resumed host Activity whose content view holds the game's view. */
	static Activity host() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.setContentView(new View(host));
		return host;
	}

	static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Runs the main looper, 10 ms of clock at a time, until the condition holds, while pictures are
	 * read in the background.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Starts a screen from its Intent as Android does: no start or resume once it finished in onCreate. */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
		if (!controller.get().isFinishing()) {
			controller.start().resume().visible();
		}
		return controller.get();
	}
}
