package stubs.server;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: creates the launcher under Robolectric as Android would, with the stand-in server
 * (answering from stubs/server/replies) as the JVM's HTTP proxy, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(new File("stubs/server/replies")).start();
		try {
			Activity login = Robolectric.buildActivity(com.talroza.myloginproject.MainActivity.class).setup().get();
			System.out.println("== " + login.getClass().getName());
			print(login.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/** Prints the text (or, for an empty field, the hint) of each visible TextView, depth first. */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText) {
				text = ((EditText) view).getHint();
			}
			if (text != null && text.length() > 0) {
				System.out.println((view instanceof EditText ? "[" + text + "]" : text.toString()));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
