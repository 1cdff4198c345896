/*
 * Drives one ad agent by hand under Robolectric, steered by system properties. start makes a bare
 * host Activity with a plain View as the game, and picks the agent whose getAgentName equals
 * -Dagent. With -Dscreen it only launches that Activity; otherwise it calls the agent's load, open
 * and optional close for -Dtype on one shared ADParam. After each step, idle runs the main looper
 * and print reports the status, while show dumps the view trees of the host window, the latest
 * dialog and any Activity the agent started.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the game's part for one agent and one ad type, or starts one screen.
 * mvn -Pexample test -Dagent=adview -Dtype=banner -Dappid=APP -Dcode=CODE [-Dvalues=x=0,y=0]
 *     [-Dclose=true] [-Ddismiss=true] [-Dseconds=6]
 * mvn -Pexample test -Dagent=baiduNative -Dappid=APP -Dscreen=com.norneVio.ADAgents.NativeActivity
 *     -Dextras=nativeAdCode=CODE
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/**
	 * Simple class names under com.norneVio.ADAgents; agent() instantiates them in this order
	 * until a name matches, so each listed class needs a public no-argument constructor.
	 */
	private static final String[] AGENTS = {"AdViewAgent", "BaiduMobAgent", "BaiduMobNativeAgent",
			"GoogleADAgent", "InMobiAgent", "InMobiNativeAgent", "GDTNativeAgent", "HeadlineAgent"};

	/**
	 * Shared by call and print; it stays null on the -Dscreen path, which makes print output
	 * nothing there.
	 */
	private ADParam param;

	@Test
	public void start() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		View game = new View(host);
		host.setContentView(game);
		BaseADAgent agent = agent(System.getProperty("agent", ""));
		agent.init(host);
		agent.loadAdSource(new ADSourceParam(System.getProperty("appid", "")));
		String screen = System.getProperty("screen", "");
		int seconds = Integer.getInteger("seconds", 6);
		if (!screen.isEmpty()) {
			Intent intent = new Intent();
			intent.setClassName("com.norneVio", screen);
			for (java.util.Map.Entry<String, String> e : pairs(System.getProperty("extras", "")).entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
			runScreen(intent, seconds);
			return;
		}
		param = new ADParam(1, System.getProperty("code", ""), pairs(System.getProperty("values", "")));
		String type = System.getProperty("type", "banner");

		call(agent, "load", type);
		idle(Duration.ZERO);
		print("after load");
		// Mirrors the host's step before open, so print still shows Opening if the agent's open
		// leaves the status untouched.
		param.setStatusOpening();
		call(agent, "open", type);
		idle(Duration.ZERO);
		print("after open");
		show("host window", host.getWindow().getDecorView().findViewById(android.R.id.content));
		showDialog();
		if (shadowOf(host).getLastRequestedPermission() != null) {
			System.out.println("[example] permissions asked: "
					+ String.join(", ", shadowOf(host).getLastRequestedPermission().requestedPermissions));
		}
		// Intents with no component are skipped because runScreen needs a class name to build the
		// Activity from.
		Intent started = shadowOf(host).getNextStartedActivity();
		while (started != null && started.getComponent() == null) {
			started = shadowOf(host).getNextStartedActivity();
		}
		if (started != null) {
			runScreen(started, seconds);
		}
		if (Boolean.getBoolean("dismiss") && ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().dismiss();
			idle(Duration.ZERO);
			print("after dismiss");
		}
		// BaseADAgent declares no closeSplash, so for an agent without one, getMethod in call
		// would throw NoSuchMethodException.
		if (Boolean.getBoolean("close") && !type.equals("splash")) {
			call(agent, "close", type);
			idle(Duration.ZERO);
			print("after close");
			show("host window", host.getWindow().getDecorView().findViewById(android.R.id.content));
		}
		// A started Activity was already idled inside runScreen, so this wait only covers ads that
		// stay in the host window.
		if (started == null) {
			idle(Duration.ofSeconds(seconds));
			print("after " + seconds + " s");
			show("host window", host.getWindow().getDecorView().findViewById(android.R.id.content));
		}
	}

	/** Starts an Activity from its Intent as Android would, and lets the looper run. */
	private void runScreen(Intent intent, int seconds) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("[example] starting " + cls.getSimpleName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
		// create runs alone first; a screen that calls finish in onCreate is not taken on through
		// start, resume and visible.
		if (!controller.get().isFinishing()) {
			controller.start().resume().visible();
		}
		idle(Duration.ZERO);
		show(cls.getSimpleName(), controller.get().getWindow().getDecorView());
		showDialog();
		idle(Duration.ofSeconds(seconds));
		System.out.println("[example] after " + seconds + " s: " + cls.getSimpleName() + " finishing="
				+ controller.get().isFinishing());
		print("after the screen");
	}

	/**
	 * Returns the first AGENTS instance whose getAgentName equals name exactly; an empty or
	 * unknown name ends in IllegalArgumentException.
	 */
	private static BaseADAgent agent(String name) throws Exception {
		for (String simple : AGENTS) {
			BaseADAgent agent = (BaseADAgent) Class.forName("com.norneVio.ADAgents." + simple)
					.getDeclaredConstructor().newInstance();
			if (agent.getAgentName().equals(name)) {
				return agent;
			}
		}
		throw new IllegalArgumentException("no agent named " + name);
	}

	private void call(BaseADAgent agent, String step, String type) throws Exception {
		// Upper-cases the first letter of type to build the method name: load plus banner gives
		// loadBanner, and intersitial gives loadIntersitial. An empty type throws
		// StringIndexOutOfBoundsException here.
		String suffix = type.substring(0, 1).toUpperCase() + type.substring(1);
		System.out.println("[example] " + step + suffix);
		agent.getClass().getMethod(step + suffix, ADParam.class).invoke(agent, param);
	}

	private void print(String when) {
		if (param == null) {
			return;
		}
		// Indexed by the ADItemStaus constants 0 to 5; for example, status 4 prints Opened.
		String[] names = {"None", "LoadSuccess", "LoadFail", "Opening", "Opened", "Closed"};
		System.out.println("[example] " + when + ": status=" + names[param.getStatus()]);
	}

	/** Lets the main looper run for the duration, then 300 ms more while images are read. */
	private static void idle(Duration duration) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		// Ten rounds of 20 ms real sleep and 30 ms of looper time. The sleeps give background
		// threads, such as picture reads, time to post, and each idle then runs what they posted.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		}
	}

	private static void showDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			show("dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
		}
	}

	private static void show(String title, View root) {
		System.out.println("[example] " + title + ":");
		dump(root, "  ");
	}

	private static void dump(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
		System.out.println("[example] " + indent + view.getClass().getSimpleName() + text + shown);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private static HashMap<String, String> pairs(String text) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Splits on commas and each piece at its first '=', so a=b=c maps a to b=c. Pieces without
		// '=' are dropped, an empty text gives an empty map, and a repeated key keeps its last
		// value.
		for (String pair : text.split(",")) {
			if (pair.contains("=")) {
				map.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		return map;
	}
}
