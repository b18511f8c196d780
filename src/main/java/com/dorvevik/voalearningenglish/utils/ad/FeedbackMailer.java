/*
 * Builds a feedback email and hands it to the device's mail app. The optional user message fills
 * the single format slot of the email_body template. Labelled lines follow it with the app
 * version, device model, Android release, short time zone name and the Firebase user id, or
 * "SignOut" when no user is signed in.
 */
package com.dorvevik.voalearningenglish.utils.ad;

import android.content.Context;
import android.os.Build;

import com.dorvevik.voalearningenglish.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;
import java.util.TimeZone;

import de.cketti.mailto.EmailIntentBuilder;

public final class FeedbackMailer {
	public static final void sendFeedback(Context context) {
		// No message, so an empty string fills the body's format slot.
		composeFeedbackEmail(context, null);
	}

	public static final void composeFeedbackEmail(Context context, String defaultMessage) {
		String model = Build.MODEL;
		String apiLevel = Build.VERSION.RELEASE;
		// false asks for the standard-time name, so the short name ignores daylight saving.
		String timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		// With no signed-in Firebase user the body reports "SignOut" in place of an id.
		String uid = user != null ? user.getUid() : "SignOut";
		String emailBody = context.getResources().getString(R.string.email_body);
		String format = emailBody;
		String userInputedMsg;
		if (defaultMessage != null) {
			userInputedMsg = defaultMessage;
			Object[] formatArgs = {userInputedMsg};
			// email_body must hold exactly one string slot; Arrays.copyOf only copies the
			// one-element argument array.
			format = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
		} else {
			Object[] formatArgs = {""};
			format = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
		}

		EmailIntentBuilder builder = EmailIntentBuilder.from(context);
		builder.to(context.getResources().getString(R.string.email_to));
		builder.subject(context.getResources().getString(R.string.email_title));
		// The order here fixes the body layout: formatted message, info header, then each resource
		// label followed by a space and its value.
		builder.body(format + context.getResources().getString(R.string.email_info) + context.getResources().getString(R.string.email_info_app_ver) + " 1.1.6" + context.getResources().getString(R.string.email_info_devi_nm) + " " + model + context.getResources().getString(R.string.email_info_api_level) + " " + apiLevel + context.getResources().getString(R.string.email_info_time_zone) + " " + timeZone + context.getResources().getString(R.string.email_info_signin_stt) + " " + uid);
		builder.start();
	}
}
