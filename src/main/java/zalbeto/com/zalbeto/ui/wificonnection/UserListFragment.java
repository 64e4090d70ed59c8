/*
 * Shows a list of stations with an A–Z fast scroller and opens a status screen for whichever
 * station the user taps. onActivityCreated publishes the fragment as the static instance, binds
 * the view model, forwards push-to-talk state changes to the host listener and seeds the scroller.
 * updateFragment pushes new station lists into the view model. A tap goes through onItemClick,
 * which starts the conversation at once or, if push-to-talk is held, stops recording and starts it
 * 500 ms later through delayRunnable. startConversation stores the peer's name and host in Prefs,
 * updates the shared BaseApplication.localStatus and navigates to a new StatusFragment subscribed
 * to the station's session.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.viethoa.models.AlphabetItem;

import java.util.ArrayList;
import java.util.List;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseActivity;
import zalbeto.com.zalbeto.base.BaseApplication;
import zalbeto.com.zalbeto.base.BaseFragment;
import zalbeto.com.zalbeto.base.BaseViewModel;
import zalbeto.com.zalbeto.databinding.FragmentUserListBinding;
import zalbeto.com.zalbeto.interfaces.OnFragmentInteractionListener;
import zalbeto.com.zalbeto.interfaces.OnItemClickListener;
import zalbeto.com.zalbeto.models.UserListDataModel;
import zalbeto.com.zalbeto.models.UserListViewModel;
import zalbeto.com.zalbeto.utils.Prefs;
import zalbeto.com.zalbeto.walkietalkielib.ChannelSession;
import zalbeto.com.zalbeto.walkietalkielib.StationInfo;

import static zalbeto.com.zalbeto.utils.Constants.CLICKED_TOP_CONTROL;
import static zalbeto.com.zalbeto.utils.Constants.status_2;
import static zalbeto.com.zalbeto.utils.Constants.status_3;

public class UserListFragment extends BaseFragment<FragmentUserListBinding, UserListViewModel> implements OnItemClickListener
{
    /**
     * Holds the last tapped item, together with layoutPosition, so that delayRunnable can replay
     * the tap after the delay.
     */
    UserListDataModel userListDataModel;
    List<AlphabetItem> alphabetItemList = new ArrayList<>();
    private OnFragmentInteractionListener listener;
    /**
     * Set in onActivityCreated and cleared only by removeInstance, so getInstance returns null
     * before the first activity creation and after removal.
     */
    private static UserListFragment instance;

    public static UserListFragment getInstance()
    {
        return instance;
    }

    /**
     * Null until the first startConversation; updateSession dereferences it, so it must only be
     * called after a conversation has started.
     */
    private StatusFragment statusFragmentObj;
    int layoutPosition;
    private Handler delayHandler = new Handler();

    public static void removeInstance()
    {
        instance = null;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The listener is set only when the host implements the interface, and the other methods
        // call it without null checks, so they rely on the host implementing it.
        if (context instanceof OnFragmentInteractionListener)
        {
            listener = (OnFragmentInteractionListener) context;
        }
    }
    private ChannelSession session;



    @Override
    protected int fragmentId()
    {
        return R.layout.fragment_user_list;
    }

    @Override
    protected Class<UserListViewModel> viewModelClass()
    {
        return UserListViewModel.class;
    }

    @Override
    protected BaseViewModel.Factory factory()
    {
        return new BaseViewModel.Factory()
        {
            @Override
            public BaseViewModel getClassInstance()
            {
                return new UserListViewModel();
            }
        };
    }

    private String[] abc = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        instance = this;
        // Pairs each letter with its position in abc, from 0 for "A" to 25 for "Z"; "C", for
        // example, gets index 2.
        alphabetItemList = new ArrayList<>();
        int i = 0;
        for (String letter : abc)
        {
            alphabetItemList.add(new AlphabetItem(i, letter, false));
            i++;
        }
        getBinding().setViewmodel(getViewModel());
        getViewModel().adapter.setOnItemClickListener(this);
        getBinding().btnPtt.setStateListener((state, muted) ->
        {
            // Skips state changes that arrive while the fragment is detached.
            if (getActivity() != null)
            {
                System.out.println("StatusFragment.onActivityCreated Muted---->" + muted);
                listener.onStateUpdate(state);
            }
        });
        // Falls back to an empty string when no address preference has been stored.
        getViewModel().setIP_ADDRESS(Prefs.getString(getString(R.string.pref_ip_address), ""));

        setScrollableData(alphabetItemList);

    }

    public void updateFragment(List<StationInfo> list)
    {
        getViewModel().setData(list);
    }

    public void setScrollableData(List<AlphabetItem> list)
    {
        // The recycler view has to be attached before setUpAlphabet, so the letters can scroll it.
        getBinding().fastScroller.setRecyclerView(getBinding().rvUserList);
        getBinding().fastScroller.setUpAlphabet(list);
    }

    public void updateSession(ChannelSession session)
    {
        statusFragmentObj.subscribeObservers(session);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removing the pending runnable stops startConversation from running on a destroyed
        // fragment.
        delayHandler.removeCallbacks(delayRunnable);
        listener = null;
    }


    // Starts the conversation once recording has been stopped
    Runnable delayRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            startConversation(layoutPosition, userListDataModel);
        }
    };

    @Override
    public void onItemClick(int layoutPosition, UserListDataModel userListDataModel)
    {
        if (getActivity() != null)
        {
            this.layoutPosition = layoutPosition;
            this.userListDataModel = userListDataModel;
            // While push-to-talk is not held, the conversation opens immediately.
            if (!listener.isPTTPressed())
            {
                startConversation(layoutPosition, userListDataModel);
            } else
            {
                listener.stopRecording();
                // Waits 500 ms after stopping the recording so that it finishes before the new
                // conversation opens.
                delayHandler.postDelayed(delayRunnable, 500);
            }
        }
    }


    /**
     * For an address such as "abc:9000" the host is "abc"; an address with no colon makes indexOf
     * return -1, and substring then throws StringIndexOutOfBoundsException.
     */
    void startConversation(int layoutPosition, UserListDataModel userListDataModel)
    {
        // Address is "host:port"; keep only the host part
        String ip = userListDataModel.getAddr().substring(0, userListDataModel.getAddr().indexOf(":"));
        System.out.println(userListDataModel.getName() + "<---UserListFragment.onActivityCreated--->" + ip);

        Prefs.putString(getString(R.string.other_zalbeto_user), userListDataModel.getName());
        Prefs.putString(getString(R.string.other_zalbeto_address), ip);
        session = userListDataModel.getSession();

        // Status moves to status_2 only from 0, so a conversation opened while another status is
        // already set leaves that status unchanged.
        if (BaseApplication.localStatus == 0)
        {
            listener.updateSession("true", ip, "2", status_2);
            BaseApplication.localStatus = status_2;
        }
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.station_address), ip);
        // A new StatusFragment is built on every tap, and it receives the host under the
        // station_address key.
        statusFragmentObj = new StatusFragment();
        if (getActivity() != null)
        {
            ((BaseActivity) getActivity()).navigateToWithBundle(R.id.container, statusFragmentObj, null, true, bundle);
        }
        // The subscription happens even when navigation was skipped because the fragment is
        // detached.
        statusFragmentObj.subscribeObservers(session);
    }


    @Override
    public void disconnectUser()
    {
        // Acts only in status_2: it clears the top-control flag and switches the shared status to
        // status_3.
        if (BaseApplication.localStatus == status_2)
        {
            Prefs.putBoolean(CLICKED_TOP_CONTROL, false);
            listener.updateSession("false", "", "3", 5);
            BaseApplication.localStatus = status_3;
        }
    }

}
