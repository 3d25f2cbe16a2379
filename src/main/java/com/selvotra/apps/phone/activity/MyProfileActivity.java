/*
 * Shows the signed-in user's profile area as fragments that swap inside one activity. onCreate
 * sends logged-out users to the login flow; otherwise it shows the landing list, which has a
 * greeting header and the most recent viewing history. The header's edit button and the history
 * title's callback cast the host to MyProfileActivity and call showStep to open the edit form or
 * the full history grid. Both history views read the user manager's history map through
 * getViewHistoryItems, which orders entries by their dt value and resolves each id to VideoData.
 */
package com.selvotra.apps.phone.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.adapter.AdapterGeneric;
import com.selvotra.apps.phone.adapter.ViewHistoryAdapter;
import com.selvotra.apps.phone.analytics.AnalyticsHelper;
import com.selvotra.apps.phone.interfaces.TurnerLaunchFragmentInterface;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.items.FrontPageItems;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.ui.items.SectionTitle;
import com.selvotra.apps.phone.util.AlertUtil;
import com.selvotra.apps.phone.util.UtilityFunctions;
import com.selvotra.apps.phone.util.ViewUtil;
import com.valdano.android.vectorform.gigya.ProfileError;
import com.valdano.android.vectorform.gigya.ProfileErrorHandler;
import com.valdano.android.vectorform.gigya.User;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.data.VideoData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MyProfileActivity extends ChildPageActivity {

  /**
   * Step ids passed to showStep; an id without a case falls to the default branch and shows
   * nothing.
   */
  private static final int STEP_LANDING = 1;
  private static final int STEP_EDIT_PROFILE = 2;
  private static final int STEP_VIDEO_HISTORY = 3;
  private static final int STEP_FAVORITES = 4;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // finish() takes this activity off the task, so backing out of the login flow does not return
    // to a profile page with no user.
    if (!TENApp.getUserManager().isLoggedIn()) {
      Intent intent = new Intent(this, LoginFlowActivity.class);
      startActivity(intent);
      finish();
    } else {
      setPageTitle(getString(R.string.v2_my_provider));
      showStep(STEP_LANDING);
    }
  }

  @Override public void setupPage() {
  }

  @Override public Fragment getFragment() {
    return null;
  }

  @Override public String pageTitle() {
    return getString(R.string.v2_my_provider);
  }

  /**
   * Edit and history steps pass true to showFragment and the landing step does not; the edit
   * fragment returns by popping the fragment manager's back stack.
   */
  public void showStep(int step) {
    switch (step) {
      case STEP_LANDING:
        showFragment(new LandingFragment());
        break;
      case STEP_EDIT_PROFILE:
        showFragment(new EditProfile(), true);
        break;
      case STEP_VIDEO_HISTORY:
        showFragment(new ViewHistoryFragment(), true);
        break;
      default:
        break;
    }
  }

  public void setPageTitle(String title) {
    ((TextView) findViewById(R.id.title)).setText(title);
  }

  /**
   * Pairs a history map key, used later as the video id, with its entry, and orders by dt as a
   * double. Example: dt 100 against dt 250 gives a negative result, so 100 sorts first.
   * Collections.sort(List) uses compareTo, not compare.
   */
  private static class ViewHistoryItem implements Comparable<ViewHistoryItem>, Comparator<ViewHistoryItem> {
    String mId;
    User.VideoHistory mItem;

    public ViewHistoryItem(String id, User.VideoHistory item) {
      mId = id;
      mItem = item;
    }

    @Override
    public int compareTo(ViewHistoryItem another) {
      return Double.valueOf(mItem.dt).compareTo(Double.valueOf(another.mItem.dt));
    }

    @Override
    public int compare(ViewHistoryItem lhs, ViewHistoryItem rhs) {
      return Double.valueOf(lhs.mItem.dt).compareTo(Double.valueOf(rhs.mItem.dt));
    }
  }

  // Return the video history items, most recent first
  private static List<VideoData> getViewHistoryItems() {
    Map<String, User.VideoHistory> history = TENApp.getUserManager().getVideoHistory();

    List<ViewHistoryItem> sortedList = new ArrayList<>();
    // One wrapper per map key, so each video id appears once.
    for (String key : history.keySet()) {
      sortedList.add(new ViewHistoryItem(key, history.get(key)));
    }
    // Sorting ascending and then reversing gives descending dt. Sort is stable, so equal dt values
    // keep map iteration order until the reverse flips them.
    Collections.sort(sortedList);
    Collections.reverse(sortedList);

    List<VideoData> temp = new ArrayList<>();
    for (ViewHistoryItem item : sortedList) {
      // One REST lookup per id; ids that return null are dropped, so the result can be shorter
      // than the history map while keeping its order.
      VideoData data = TENApp.getApiManager().getRestApi().getVideoData(item.mId);
      if (data != null) {
        temp.add(data);
      }
    }

    return temp;
  }

  /**
   * Full viewing-history grid opened by STEP_VIDEO_HISTORY.
   */
  public static class ViewHistoryFragment extends Fragment {
    RecyclerView mRecyclerView;
    ViewHistoryAdapter mAdapter;
    GridLayoutManager mLayoutManager;
    Context mContext;
    View rootView;
    RelativeLayout phoneFirstVideoLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      mContext = getActivity();
      // Sets the host activity's title, not a title inside this fragment's layout.
      getActivity().setTitle(mContext.getString(R.string.v2_manage_viewing_history));

      rootView = inflater.inflate(R.layout.v2_fragment_recyclerview, container, false);
      mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

      return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // The list is read once when the view is created, so it does not change while this fragment
      // stays shown.
      mAdapter = new ViewHistoryAdapter(getViewHistoryItems());
      // Two columns on phones, three otherwise.
      int spanCount = TENApp.isPhone() ? 2 : 3;
      mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
      // Tells RecyclerView that adapter content changes do not change its own size, so it can skip
      // some layout work.
      mRecyclerView.setHasFixedSize(true);
      mRecyclerView.setLayoutManager(mLayoutManager);
      mRecyclerView.setAdapter(mAdapter);
    }
  }


    /**
     * Profile form: prefilled from the stored user, checked on submit, then sent to the user
     * manager.
     */
    public static class EditProfile extends Fragment {

    View rootView;
    Context context;

    TextView firstName;
    TextView lastName;
    TextView email;

    TextView currentPassword;
    TextView newPassword;
    TextView newPasswordConfirm;


    @Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);
        // Fires each time the fragment attaches, including when it is opened again from the
        // landing page.
        AnalyticsHelper.profileEditProfile();
    }

    @Override
    public void onDetach(){
      super.onDetach();
    }


        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      context = getActivity();

      rootView = inflater.inflate(R.layout.v2_fragment_profile_edit, container, false);



      return rootView;
    }

        @Override
    public void onResume() {
      super.onResume();

            // The title is set only when the host is an AppCompatActivity.
            if (context instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) context;
                appCompatActivity.setTitle(getString(R.string.v2_menu_my_provider));
            }

            // Views are looked up again and refilled from the stored profile on every resume, so
            // name and email edits not yet submitted are replaced when the fragment resumes.
            firstName = (TextView) rootView.findViewById(R.id.firstname);
            lastName = (TextView) rootView.findViewById(R.id.lastname);
            email = (TextView) rootView.findViewById(R.id.email_address);

            currentPassword = (TextView) rootView.findViewById(R.id.current_password);
            newPassword = (TextView) rootView.findViewById(R.id.new_password);
            newPasswordConfirm = (TextView) rootView.findViewById(R.id.confirm_password);

            final User u = TENApp.getUserManager().getUser();

            firstName.setText(u.getProfile().firstName);
            lastName.setText(u.getProfile().lastName);
            email.setText(u.getProfile().email);
        }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

            // onActivityCreated runs before onResume, but the listener reads the text fields only
            // when tapped, after onResume has bound them.
            rootView.findViewById(R.id.v2_submit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                  final String oldPass = currentPassword.getText().toString();
                  final String newPass = newPassword.getText().toString();
                  final String newPassConfirm = newPasswordConfirm.getText().toString();

                  // Checks run in order: email, then match, then length. Empty new and confirm
                  // fields pass, meaning no password change; "abc" against "abd" reports a
                  // mismatch before length; "abc1234" (7 chars) fails length; "abcd1234" passes.
                  if (!UtilityFunctions.isValidEmail(email.getText().toString())) {
                    AlertUtil.showGenericError(context, context.getString(R.string.error_enter_valid_email));
                  } else if (!newPass.equals(newPassConfirm)) {
                    AlertUtil.showGenericError(context, context.getString(R.string.error_new_passwords_do_not_match));
                  } else if (newPass.length() != 0 && newPass.length() < 8) {
                    AlertUtil.showGenericError(context, context.getString(R.string.password_requirement_dialog));
                  } else {
                    // A new User carries only first name, last name and email; the old and new
                    // passwords go to updateProfile as separate arguments.
                    User user = new User();
                    user.getProfile().firstName = firstName.getText().toString();
                    user.getProfile().lastName = lastName.getText().toString();
                    user.getProfile().email = email.getText().toString();

                    TENApp.getUserManager().updateProfile(user, oldPass, newPass,
                        new AsyncCallback<Void, ProfileError>() {

                          // ProgressDialog.show displays the dialog as soon as the callback object
                          // is built, before start() calls show() on it again; complete()
                          // dismisses it.
                          ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null,
                              context.getString(R.string.v2_updating_profile));

                          @Override public void start() {
                            progressDialog.show();
                          }

                          @Override public void success(Void result) {
                            Toast toast =
                                Toast.makeText(getActivity(), "Profile updated.", Toast.LENGTH_LONG);
                            toast.show();
                            // Returns to the landing fragment, whose onResume rebuilds the header
                            // with the updated name.
                            getFragmentManager().popBackStack();
                          }

                          @Override public void failure(ProfileError error) {
                            ProfileErrorHandler.handleProfileError(context, error);
                          }

                          @Override public void complete() {
                            if (progressDialog != null) {
                              progressDialog.dismiss();
                            }
                          }
                        });
                  }
                }

            });

            // Leaves without sending anything to the user manager.
            rootView.findViewById(R.id.v2_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
        }

    }


  /**
   * Placeholder row added in place of history rows when the history list is empty; its id is
   * always 0.
   */
  public static class EmptyViewHistory implements ListItemInterface {
    @Override public View getView(Context context, View container) {
      LayoutInflater inflater = LayoutInflater.from(context);
      return inflater.inflate(R.layout.part_profile_history_empty, (ViewGroup) container, false);
    }

    @Override public long getId() {
      return 0;
    }
  }

  /**
   * Landing list: greeting header with sign-out and edit buttons, then up to six recent videos.
   */
  public static class LandingFragment extends ListFragment {
    private static final String TAG = "LandingFragment";

    View headerView;
    ListItemInterface viewingHistoryTitle;
    AdapterGeneric adapter;
    /**
     * Shared with the AdapterGeneric built in onResume; cleared and refilled on each resume.
     */
    List<ListItemInterface> views = new ArrayList<>();

    @Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);
        AnalyticsHelper.profile();
    }

    @Override
    public void onDetach(){
      super.onDetach();
    }


    @Override
    public void onResume() {
      super.onResume();

      // Both branches open the full history the same way; only the phone branch passes a layout to
      // GridTitle.
      if (TENApp.isPhone()) {
        viewingHistoryTitle =
            new FrontPageItems.GridTitle("Viewing History", new TurnerLaunchFragmentInterface() {
              @Override
              public void launchFragmentCallback(int fragmentType) {
                ((MyProfileActivity) getActivity()).showStep(MyProfileActivity.STEP_VIDEO_HISTORY);
              }
            }, R.layout.mytnt_profile_title_layout);
      } else {
        viewingHistoryTitle =
            new FrontPageItems.GridTitle("Viewing History", new TurnerLaunchFragmentInterface() {
              @Override
              public void launchFragmentCallback(int fragmentType) {
                ((MyProfileActivity) getActivity()).showStep(MyProfileActivity.STEP_VIDEO_HISTORY);
              }
            });
      }

      // Clearing first keeps repeated resumes from stacking duplicate rows.
      views.clear();

      adapter = new AdapterGeneric(views);
      // Both helpers run after the adapter exists because prepareViewingHistory notifies it, and
      // before setListAdapter attaches it.
      prepareHeaders();
      prepareViewingHistory();



      setListAdapter(adapter);
    }

    private void prepareHeaders() {
      // Detaches the adapter so the header can be removed and added again; onResume attaches the
      // adapter once more afterwards.
      setListAdapter(null);
      getListView().removeHeaderView(headerView);

      // Inflated on the first resume and reused later, which is why it is removed before being
      // added.
      if (headerView == null) {
        headerView =
            LayoutInflater.from(getActivity()).inflate(R.layout.v2_part_profile_header, null);
      }

      User user = TENApp.getUserManager().getUser();

      // Set the time-of-day greeting
      Calendar calendar = Calendar.getInstance();
      // Calendar.HOUR is 0 to 11 within each half-day. Examples: 09:00 is AM and stays morning;
      // 12:10 is PM with HOUR 0, giving afternoon; 15:30 gives HOUR 3, afternoon; 19:00 gives HOUR
      // 7, evening.
      int time = R.string.v2_time_morning;
      if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
        int osTimeFormat = calendar.get(Calendar.HOUR);
        if (osTimeFormat < 5) {
          // 12PM-4PM
          time = R.string.v2_time_afternoon;
        } else {
          // 5PM-11PM
          time = R.string.v2_time_evening;
        }
      }

      ((TextView) headerView.findViewById(R.id.name)).setText(
          user.getProfile().getFirstName() + " " + user.getProfile().getLastName());
      ((TextView) headerView.findViewById(R.id.time)).setText(getString(time));

      // Sign Out
      headerView.findViewById(R.id.sign_out).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Shown on tap and dismissed in complete(), whether logout succeeds or fails.
          final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),
              LandingFragment.this.getString(R.string.v2_my_provider),
              getActivity().getString(R.string.v2_logging_out));
          TENApp.getUserManager().logOut(new AsyncCallback<Void, ProfileError>() {
            @Override public void start() {

            }

            @Override public void success(Void result) {
              Toast.makeText(getActivity(), getActivity().getString(R.string.v2_logged_out),
                  Toast.LENGTH_SHORT).show();
              // Closing the activity leaves the profile area once the user is logged out.
              getActivity().finish();
            }

            @Override public void failure(ProfileError error) {
              ProfileErrorHandler.handleProfileError(getActivity(), error);
            }

            @Override public void complete() {
              progressDialog.dismiss();
            }
          });
        }
      });

      // Edit Profile
      headerView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          ((MyProfileActivity) getActivity()).showStep(STEP_EDIT_PROFILE);
        }
      });

      // Passing false makes the header not selectable as a list item.
      getListView().addHeaderView(headerView, null, false);
    }

    private void prepareWatchlist() {
    }

    /**
     * Limit is six on phones and tablets alike. Example: ten resolvable entries give the newest
     * six; four give all four.
     */
    private void prepareViewingHistory() {
      int maxPhone = 6;
      int maxTablet = 6;
      int max = TENApp.isPhone() ? maxPhone : maxTablet;

      List<FrontPageItems.GridItem> temp = new ArrayList<>();
      List<VideoData> sortedList = getViewHistoryItems();
      // getViewHistoryItems is called again here, and each call repeats the REST lookups.
      if (max > getViewHistoryItems().size()) {
        max = getViewHistoryItems().size();
      }
      for (int i = 0; i < max; i++) {
        VideoData data = sortedList.get(i);
        FrontPageItems.ViewHistoryItem item = new FrontPageItems.ViewHistoryItem(data);
        temp.add(item);
      }

      // Add the history rows, or the empty card when there is no history
      if (temp.size() > 0) {
        // One item per row on phones, three on tablets.
        int totalItemsPerRow = 1;
        if (!TENApp.isPhone()) {
          totalItemsPerRow = 3;
        }
        List<ListItemInterface> items = ViewUtil.createRows(getActivity(), temp, totalItemsPerRow, 0);
        // viewingHistoryTitle is never added to views, so indexOf returns -1 and the rows go in at
        // index 0 of the freshly cleared list.
        views.addAll(views.indexOf(viewingHistoryTitle) + 1, items);
      } else {
        views.add(new EmptyViewHistory());
      }

      // Inserted at index 0, ahead of the rows or the empty card, so the list reads title first.
      views.add(0, new SectionTitle("Viewing History"));

      // Refreshes the adapter after views was changed directly.
      adapter.notifyDataSetChanged();
    }
  }
}
