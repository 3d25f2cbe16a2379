/*
 * Runs the account screens of one activity by swapping fragments: a sign-up/sign-in choice,
 * sign-in with site or social accounts, social and email account creation, and password reset.
 * Buttons in the fragments call the activity's showStep, which maps a step constant to a fresh
 * fragment instance. Each fragment's onResume writes the shared static pageTitle before asking the
 * activity to rebuild its menu, and the activity's pageTitle() returns that field. Account work
 * goes through the application's user manager with AsyncCallback handlers. A successful sign-in
 * fetches the user, opens MyProfileActivity and finishes this activity.
 */
package com.selvotra.apps.phone.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.valdano.android.vectorform.gigya.ProfileError;
import com.valdano.android.vectorform.gigya.ProfileErrorHandler;
import com.valdano.android.vectorform.gigya.User;
import com.valdano.android.vectorform.gigya.UserManager;
import com.valdano.android.vectorform.gigya.constants.Provider;
import com.valdano.android.vectorform.rest.AsyncCallback;

import de.halfbit.tinybus.Subscribe;

/**
 * My Provider login and profile management activity
 */

public class LoginFlowActivity extends ChildPageActivity {
	/**
	 * Step identifiers accepted by showStep; each one maps to one fragment class in its switch.
	 */
	private static final int STEP_SIGN_UP_SIGN_IN = 1;
	private static final int STEP_SIGN_IN = 2;
	private static final int STEP_CREATE_ACCOUNT_SOCIAL = 3;
	private static final int STEP_FORGOT_PASSWORD = 4;
	private static final int STEP_SIGN_IN_ONLY = 5;
	private static final int STEP_CREATE_ACCOUNT_EMAIL = 6;
	/**
	 * Static, so the nested static fragments can write it from their onResume without holding a
	 * typed reference to the activity; every fragment shown here overwrites it.
	 */
	public static String pageTitle;

	/**
	 * Shows the first step, then sets the title; the first fragment's own onResume later assigns
	 * its own title string to the same field.
	 */
	@Override
	public void setupPage() {
		showStep(STEP_SIGN_UP_SIGN_IN);
		pageTitle = getString(R.string.v2_my_provider);
	}


	/**
	 * Returns null; the visible content comes from the fragments that showStep passes to
	 * showFragment instead.
	 */
	@Override
	public Fragment getFragment() {
		return null;
	}

	/**
	 * Reads the static field, so the result is whatever the last resumed fragment (or setupPage)
	 * stored.
	 */
	@Override
	public String pageTitle() {
		return pageTitle;
	}

	/**
	 * Entry choice screen: sign in goes to STEP_SIGN_IN, sign up to STEP_CREATE_ACCOUNT_SOCIAL,
	 * and "not now" closes the whole activity.
	 */
	public static class SignUpSignInFragment extends Fragment {

		private Context context;
		private View rootView;

		@Override
		public void onAttach(Activity activity) {

			super.onAttach(activity);
			AnalyticsHelper.profileIntro();

		}

		@Override
		public void onDetach() {
			super.onDetach();
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState) {

			rootView = inflater.inflate(R.layout.v2_fragment_sign_up_sign_in, container, false);

			context = this.getActivity();

			rootView.findViewById(R.id.v2_sign_in_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					((LoginFlowActivity) getActivity()).showStep(STEP_SIGN_IN);
				}
			});

			rootView.findViewById(R.id.v2_sign_up_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					((LoginFlowActivity) getActivity()).showStep(STEP_CREATE_ACCOUNT_SOCIAL);
				}
			});

			rootView.findViewById(R.id.v2_not_now).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Finishing the activity ends the flow without signing in.
					getActivity().finish();
				}
			});

			return rootView;
		}


		@Override
		public void onResume() {

			super.onResume();
			// Set before setupMenu is called so pageTitle() already returns this fragment's title
			// by then; the same order is used in every fragment's onResume.
			LoginFlowActivity.pageTitle = getString(R.string.v2_my_provider_profile);

			if (getActivity() instanceof ChildPageActivity) {
				((ChildPageActivity) getActivity()).setupMenu();
			}
		}
	}

	/**
	 * Password reset screen; the submit button checks the typed address and asks the user manager
	 * to send a reset, and cancel goes back.
	 */
	public static class ForgotPasswordFragment extends Fragment {

		private Context context;
		private View rootView;

		@Override
		public void onAttach(Activity activity) {

			super.onAttach(activity);
			AnalyticsHelper.profileForgotPassword();
		}

		@Override
		public void onDetach() {
			super.onDetach();
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState) {

			rootView = inflater.inflate(R.layout.v2_fragment_forgot_password, container, false);

			context = this.getActivity();

			rootView.findViewById(R.id.v2_submit_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView emailBox = (TextView) rootView.findViewById(R.id.email_address);
					final String email = emailBox.getText().toString();
					// Validation happens locally first; an invalid address shows an error and
					// makes no network call.
					if (UtilityFunctions.isValidEmail(email) == false) {
						AlertUtil.showGenericError(context, context.getString(R.string.error_enter_valid_email));
					} else {
						// The address is captured as a final local so the success toast can name
						// it after the asynchronous reply arrives.
						TENApp.getUserManager().resetPassword(email, new AsyncCallback<Void, ProfileError>() {

							@Override
							public void start() {
							}

							@Override
							public void success(Void result) {
								Toast.makeText(context, "Password reset sent to: " + email, Toast.LENGTH_LONG).show();

							}

							@Override
							public void failure(ProfileError error) {
								// Server-side errors go to the shared handler, which receives this
								// fragment's context.
								ProfileErrorHandler.handleProfileError(context, error);

							}

							@Override
							public void complete() {
							}
						});
					}
				}
			});

			rootView.findViewById(R.id.v2_cancel_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pops the support fragment back stack, returning to whatever transaction was
					// recorded before this screen.
					FragmentManager fm = getActivity().getSupportFragmentManager();
					fm.popBackStack();
				}
			});

			return rootView;
		}


		@Override
		public void onResume() {

			super.onResume();
			LoginFlowActivity.pageTitle = getString(R.string.v2_title_forget_password);

			if (getActivity() instanceof ChildPageActivity) {
				((ChildPageActivity) getActivity()).setupMenu();
			}
		}
	}

	/**
	 * Reuses SignInFragment's wiring with a different layout; since the listeners are attached in
	 * the parent's onViewCreated, this layout gets the social buttons and the policy text as well.
	 */
	public static class CreateAccountSocialFragment extends SignInFragment {

		/**
		 * Overrides the analytics hook that the parent calls from onAttach, so account creation is
		 * recorded instead of sign-in.
		 */
		@Override
		protected void doAnalytics() {
			AnalyticsHelper.profileCreateAccount();
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState) {

			rootView = inflater.inflate(R.layout.v2_fragment_create_account_social, container, false);


			// The only extra button this subclass wires; the parent's listeners for buttons this
			// layout lacks are skipped by its null-pointer guards.
			rootView.findViewById(R.id.sign_up_email).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					((LoginFlowActivity) getActivity()).showStep(STEP_CREATE_ACCOUNT_EMAIL);
				}
			});

			return rootView;
		}

		@Override
		public void onResume() {

			super.onResume();
			LoginFlowActivity.pageTitle = getString(R.string.v2_create_account);

			if (getActivity() instanceof ChildPageActivity) {
				((ChildPageActivity) getActivity()).setupMenu();
			}
		}
	}

	/**
	 * Email registration form; on success the user is sent to the sign-in step rather than
	 * straight to the profile.
	 */
	public static class CreateAccountEmailFragment extends Fragment {

		private Context context;
		protected TextView mPpToUView;
		private View rootView;

		@Override
		public void onAttach(Activity activity) {

			super.onAttach(activity);
			AnalyticsHelper.profileCreateAccount();
		}

		@Override
		public void onDetach() {
			super.onDetach();
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState) {

			rootView = inflater.inflate(R.layout.v2_fragment_create_account_email, container, false);

			context = this.getActivity();

			rootView.findViewById(R.id.have_account).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					((LoginFlowActivity) getActivity()).showStep(STEP_SIGN_IN);
				}
			});

			rootView.findViewById(R.id.sign_up_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					TextView firstName = (TextView) rootView.findViewById(R.id.firstname);
					TextView lastName = (TextView) rootView.findViewById(R.id.lastname);
					TextView mailBox = (TextView) rootView.findViewById(R.id.email_address);
					TextView passWord1 = (TextView) rootView.findViewById(R.id.password_primary);
					TextView passWord2 = (TextView) rootView.findViewById(R.id.password_secondary);

					// Checks run in order and only the first failing one is reported: email
					// format, then the two passwords matching, then a minimum of 8 characters.
					if (!UtilityFunctions.isValidEmail(mailBox.getText().toString())) {
						AlertUtil.showGenericError(context, context.getString(R.string.error_enter_valid_email));
					} else if (!passWord1.getText().toString().equals(passWord2.getText().toString())) {
						AlertUtil.showGenericError(context, context.getString(R.string.error_passwords_do_not_match));
					} else if (passWord1.length() < 8) {
						AlertUtil.showGenericError(context, context.getString(R.string.password_requirement_dialog));
					} else {
						// First and last name are copied as typed, with no check, so empty names
						// are sent as empty strings.
						User u = new User();
						u.getProfile().firstName = firstName.getText().toString();
						u.getProfile().lastName = lastName.getText().toString();
						u.getProfile().email = mailBox.getText().toString();

						TENApp.getUserManager().register(u, passWord1.getText().toString(), new AsyncCallback<User, ProfileError>() {
							@Override
							public void start() {
							}

							@Override
							public void success(User result) {
								Toast.makeText(context, "Account created", Toast.LENGTH_SHORT).show();
								((LoginFlowActivity) getActivity()).showStep(STEP_SIGN_IN);

								// Recorded right after registration succeeds; the null second
								// argument means no callback receives the result.
								TENApp.getUserManager().updateTermsAccepted(true, null);

							}

							@Override
							public void failure(ProfileError error) {
								ProfileErrorHandler.handleProfileError(context, error);
								// Besides the usual error display, code 206002 moves the user on
								// to the sign-in screen.
								if (error.getCode() == 206002) {
									((LoginFlowActivity) getActivity()).showStep(STEP_SIGN_IN);
								}
							}

							@Override
							public void complete() {
							}
						});
					}
				}
			});

			// The policy text is a format string filled with the privacy and terms URLs and
			// rendered as HTML; LinkMovementMethod makes the resulting links clickable.
			mPpToUView = (TextView) rootView.findViewById(R.id.accept_pp_tou);
			Resources res = this.getResources();
			String text = String.format(res.getString(R.string.accept_pp_tou), res.getString(R.string.privacy_url), res.getString(R.string.terms_url));
			mPpToUView.setText(Html.fromHtml(text));
			mPpToUView.setMovementMethod(LinkMovementMethod.getInstance());

			return rootView;
		}


		@Override
		public void onResume() {

			super.onResume();
			LoginFlowActivity.pageTitle = getString(R.string.v2_create_account);

			if (getActivity() instanceof ChildPageActivity) {
				((ChildPageActivity) getActivity()).setupMenu();
			}
		}
	}

	/**
	 * Base sign-in screen; subclasses swap the layout in onCreateView and the analytics event in
	 * doAnalytics while keeping all the button handling here.
	 */
	public static class SignInFragment extends Fragment {

		private Context context;
		protected View rootView;
		protected TextView mPpToUView;

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Calls an overridable hook so each subclass records its own event from the same
			// lifecycle point.
			doAnalytics();
		}

		protected void doAnalytics() {
			AnalyticsHelper.profileSignIn();
		}

		@Override
		public void onDetach() {
			super.onDetach();
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState) {

			rootView = inflater.inflate(R.layout.v2_fragment_sign_in, container, false);

			return rootView;
		}

		/**
		 * Views are wired here instead of in onCreateView so that subclasses inflating other
		 * layouts still get these listeners. The policy text is outside any guard, so every layout
		 * used here must contain accept_pp_tou.
		 */
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			context = this.getActivity();

			mPpToUView = (TextView) rootView.findViewById(R.id.accept_pp_tou);
			Resources res = this.getResources();
			String text = String.format(res.getString(R.string.accept_pp_tou), res.getString(R.string.privacy_url), res.getString(R.string.terms_url));
			mPpToUView.setText(Html.fromHtml(text));
			mPpToUView.setMovementMethod(LinkMovementMethod.getInstance());

			// When a layout has no such button findViewById returns null and the resulting
			// NullPointerException is swallowed, leaving that button unwired.
			try {
				rootView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// login
						EditText unBox = (EditText) rootView.findViewById(R.id.login_username);
						String username = unBox.getText().toString();
						EditText pwBox = (EditText) rootView.findViewById(R.id.login_password);
						String password = pwBox.getText().toString();

						UserManager manager = TENApp.getInstance().getUserManager();
						// A click while already logged in does nothing, so a second login request
						// is never sent.
						if (!manager.isLoggedIn()) {
							manager.loginWithSite(username, password, dataHandler);
						}
					}
				});
			} catch (NullPointerException e) {
			}

			try {
				rootView.findViewById(R.id.forgot_password_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						((LoginFlowActivity) getActivity()).showStep(STEP_FORGOT_PASSWORD);
					}
				});
			} catch (NullPointerException e) {
			}

			// The three social buttons share one guard, so if the Facebook button is missing the
			// Google and Twitter buttons are not wired either.
			try {
				rootView.findViewById(R.id.v2_sign_in_facebook).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							TENApp.getUserManager().loginWithSocial(getActivity(), Provider.FACEBOOK, dataHandler);
						}
					}
				});

				rootView.findViewById(R.id.v2_sign_in_google).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							TENApp.getUserManager().loginWithSocial(getActivity(), Provider.GOOGLE_PLUS, dataHandler);
						}
					}
				});

				rootView.findViewById(R.id.v2_sign_in_twitter).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							TENApp.getUserManager().loginWithSocial(getActivity(), Provider.TWITTER, dataHandler);
						}
					}
				});
			} catch (NullPointerException e) {
			}


		}

		/**
		 * Shared by site and social logins. start registers it on the event bus and shows a
		 * cancelable progress dialog; complete unregisters it and dismisses the dialog.
		 */
		protected AsyncCallback dataHandler = new AsyncCallback<User, ProfileError>() {

			ProgressDialog progress;

			// Bus entry point for a User event; it runs the same success and complete steps the
			// login callback would.
			@Subscribe
			public void onUser(User user) {
				success(user);


				complete();
			}

			@Override
			public void start() {
				TENApp.getBus().register(this);
				progress = ProgressDialog.show(getActivity(), getString(R.string.v2_my_provider), "Logging in...", true, true);
			}

			// A successful login does not open the profile directly; it first fetches the user and
			// decides on that reply.
			@Override
			public void success(User result) {

				TENApp.getUserManager().getUser(new AsyncCallback<User, ProfileError>() {
					@Override
					public void start() {
					}

					@Override
					public void success(User user) {

						showProfile();
						TENApp.getUserManager().updateTermsAccepted(true, null);
					}

					@Override
					public void failure(ProfileError error) {
						int code = error.getCode();

						// Code 500023 is treated like success and still opens the profile; any
						// other code goes to the shared error handler.
						if (code == 500023) {
							// this error still goes on to the profile
							showProfile();
						} else ProfileErrorHandler.handleProfileError(context, error);
					}

					// Dismisses the dialog from start once the fetch finishes; the outer complete
					// may also dismiss it, and both paths check for null first.
					@Override
					public void complete() {
						if (progress != null) {
							progress.dismiss();
						}
					}
				});
			}

			@Override
			public void failure(ProfileError error) {

				ProfileErrorHandler.handleProfileError(context, error);
			}

			@Override
			public void complete() {
				// An IllegalArgumentException from unregister is ignored so that complete still
				// goes on to dismiss the dialog.
				try {
					TENApp.getBus().unregister(this);
				} catch (IllegalArgumentException e) {
				}
				try {
					if (progress != null) {
						progress.dismiss();
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();

				}

			}
		};


		@Override
		public void onResume() {

			super.onResume();
			LoginFlowActivity.pageTitle = getString(R.string.v2_sign_in);

			if (getActivity() instanceof ChildPageActivity) {
				((ChildPageActivity) getActivity()).setupMenu();
			}
		}

		/**
		 * Opens the profile and finishes the hosting activity, so the login screens are not
		 * returned to with back.
		 */
		private void showProfile() {
			Intent i = new Intent(getActivity(), MyProfileActivity.class);
			startActivity(i);
			getActivity().finish();
		}
	}

	/**
	 * Sign-in with its own layout; it keeps the parent's analytics event and title.
	 */
	public static class SignInOnlyFragment extends SignInFragment {

		@Override
		protected void doAnalytics() {
			AnalyticsHelper.profileSignIn();
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
								 ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.v2_fragment_sign_in_only, container, false);

			return rootView;
		}

		@Override
		public void onResume() {

			super.onResume();
			LoginFlowActivity.pageTitle = getString(R.string.v2_sign_in);

			if (getActivity() instanceof ChildPageActivity) {
				((ChildPageActivity) getActivity()).setupMenu();
			}
		}
	}

	/**
	 * Every call builds a new fragment instance. The first step uses the one-argument showFragment
	 * while all others pass true, and a value matching no constant does nothing.
	 */
	public void showStep(int step) {
		switch (step) {
			case STEP_SIGN_UP_SIGN_IN:
				showFragment(new SignUpSignInFragment());
				break;
			case STEP_SIGN_IN:
				showFragment(new SignInFragment(), true);
				break;
			case STEP_CREATE_ACCOUNT_SOCIAL:
				showFragment(new CreateAccountSocialFragment(), true);
				break;
			case STEP_FORGOT_PASSWORD:
				showFragment(new ForgotPasswordFragment(), true);
				break;
			case STEP_SIGN_IN_ONLY:
				showFragment(new SignInOnlyFragment(), true);
				break;
			case STEP_CREATE_ACCOUNT_EMAIL:
				showFragment(new CreateAccountEmailFragment(), true);
				break;
		}
	}

	/**
	 * The local TextView shadows the static pageTitle field, so this changes only the on-screen
	 * title view and leaves the value pageTitle() returns as it was.
	 */
	public void setPageTitle(String title) {
		TextView pageTitle = ((TextView) findViewById(R.id.title));
		pageTitle.setText(title);
	}
}
