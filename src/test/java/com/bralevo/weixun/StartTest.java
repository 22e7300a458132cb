package com.bralevo.weixun;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the stand-in server and the launcher activity, printing what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void startShowsTheLoginScreen() {
		Login login = start(Login.class);
		StringBuilder shown = new StringBuilder();
		// The printout is only for reading in the test log; the checks below look only at the
		// number field and the login button.
		print(login.getWindow().getDecorView(), shown);
		System.out.println("Login screen:\n" + shown);
		assertEquals("13800000000", ((EditText) login.findViewById(R.id.editNumber)).getText().toString());
		assertEquals("登录", ((TextView) login.findViewById(R.id.buttonLogin)).getText().toString());
	}

	/**
	 * Walks the view tree depth-first and writes one line for each visible TextView, in layout
	 * order.
	 */
	private static void print(View v, StringBuilder out) {
		// A view that is invisible or gone is skipped along with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// EditText extends TextView, so it lands here too; its hint goes after its text in
		// parentheses.
		if (v instanceof TextView)
			out.append("  ").append(v.getClass().getSimpleName()).append(": ")
					.append(v instanceof EditText ? ((EditText) v).getText() + " (" + ((EditText) v).getHint() + ")"
							: ((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), out);
	}
}
