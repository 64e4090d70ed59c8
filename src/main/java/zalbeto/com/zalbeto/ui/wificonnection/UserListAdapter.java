/*
 * Binds a RecyclerView list of user rows and one-letter section headers, and may act on each row's
 * conversation state while binding. For a user row it compares the row's other-user IP, with
 * slashes removed, to this device's IP from pref_ip_address. Depending on the chat status, the
 * private flag and the shared BaseApplication.localStatus and disconnectByOther values, it can
 * call listener.onItemClick or listener.disconnectUser by itself, and then it sets the call icon.
 * getItemViewType marks the headers, and getTextToShowInBubble gives the fast scroller its
 * first-letter bubble.
 */
package zalbeto.com.zalbeto.ui.wificonnection;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.viethoa.RecyclerViewFastScroller;

import zalbeto.com.zalbeto.R;
import zalbeto.com.zalbeto.base.BaseApplication;
import zalbeto.com.zalbeto.databinding.ListViewRowBinding;
import zalbeto.com.zalbeto.databinding.SectionBinding;
import zalbeto.com.zalbeto.interfaces.OnItemClickListener;
import zalbeto.com.zalbeto.models.UserListDataModel;
import zalbeto.com.zalbeto.recyclerview.BaseRecyclerViewAdapter;
import zalbeto.com.zalbeto.utils.Prefs;

import static zalbeto.com.zalbeto.utils.Constants.CLICKED_TOP_CONTROL;
import static zalbeto.com.zalbeto.utils.Constants.status_2;
import static zalbeto.com.zalbeto.utils.Constants.status_3;

public class UserListAdapter extends BaseRecyclerViewAdapter<UserListDataModel> implements RecyclerViewFastScroller.BubbleTextGetter {
    /**
     * Assigned only through setOnItemClickListener; rows that reach onItemClick or disconnectUser,
     * during bind or on click, use it.
     */
    private OnItemClickListener listener;
    private final String TRUE = "true";
    private final String FALSE = "false";
    int count = 0;

    private String IP_ADDRESS = "";

    public UserListAdapter() {
        super(null, R.layout.list_view_row, R.layout.section);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        BaseRecyclerViewHolder baseRecyclerViewHolder = (BaseRecyclerViewHolder) holder;

        if (baseRecyclerViewHolder.getBinding() instanceof ListViewRowBinding) {

            ListViewRowBinding binding = (ListViewRowBinding) baseRecyclerViewHolder.getBinding();

            // Read again on every bind, so a changed device IP applies to the next rows bound.
            IP_ADDRESS = Prefs.getString(binding.textViewStationName.getContext().getString(R.string.pref_ip_address), "");

            binding.setData(getItem(holder.getAdapterPosition()));
            System.out.println("UserListAdapter.onBindViewHolder IP Address-->" + IP_ADDRESS);
            System.out.println("PRIVATE STATUS--->" + getItem(holder.getAdapterPosition()).getPrivateConversation());
            System.out.println("UserListAdapter.onBindViewHolder  MODEL: NAME>>" + getItem(holder.getAdapterPosition()).getName()
                    + "<-----\nCHAT STATUS---->" + getItem(holder.getAdapterPosition()).getChatStatus() + "<-----\n"
                    + "Local STATUS---->" + BaseApplication.localStatus + "<-----\n"
                    + "DISCONNECT OTHER STATUS---->" + BaseApplication.disconnectByOther + "<-----\n"
                    + "PRIVATE CONVERSATION---->" + getItem(holder.getAdapterPosition()).getPrivateConversation() + "<-----\n"
                    + "OTHER USER IP---->" + getItem(holder.getAdapterPosition()).getOtherUserIP() + "<-----\n"
                    + "USER IP---->" + IP_ADDRESS);

            // The chat status and the private flag are strings. The switch compares them exactly,
            // so a private flag of "True" matches neither case here, while the checks below ignore
            // case.
            switch (getItem(holder.getAdapterPosition()).getChatStatus()) {
                case "0":
                    binding.ivCall.setImageDrawable(ContextCompat.getDrawable(binding.ivCall.getContext(), R.drawable.ic_add_call));
                    break;
                case "2":

                    switch (getItem(holder.getAdapterPosition()).getPrivateConversation()) {
                        case TRUE:

                            // Three combinations behave alike: disconnectByOther 0 with
                            // localStatus not status_3, both set, or only localStatus at status_3.
                            // In each, a private row naming this device resets localStatus to 0
                            // and opens itself, unless CLICKED_TOP_CONTROL is set.
                            if (BaseApplication.disconnectByOther == 0 && BaseApplication.localStatus != status_3) {
                                // Removing every "/" lets a value stored with a leading slash
                                // match the plain pref string.
                                if (IP_ADDRESS.equals(getItem(holder.getAdapterPosition()).getOtherUserIP().replace("/", ""))) {
                                    if (!Prefs.getBoolean(CLICKED_TOP_CONTROL, false)) {
                                        BaseApplication.localStatus = 0;
                                        listener.onItemClick(position, getItem(position));
                                    }
                                } else {
                                    binding.ivCall.setImageDrawable(ContextCompat.getDrawable(binding.ivCall.getContext(), R.drawable.ic_add_call));
                                }
                            } else if (BaseApplication.disconnectByOther == 1
                                    && BaseApplication.localStatus == status_3) {
                                if (IP_ADDRESS.equals(getItem(holder.getAdapterPosition()).getOtherUserIP().replace("/", ""))) {
                                    if (!Prefs.getBoolean(CLICKED_TOP_CONTROL, false)) {
                                        BaseApplication.localStatus = 0;
                                        listener.onItemClick(position, getItem(position));
                                    }
                                } else {
                                    binding.ivCall.setImageDrawable(ContextCompat.getDrawable(binding.ivCall.getContext(), R.drawable.ic_add_call));
                                }
                            } else if (BaseApplication.disconnectByOther == 0
                                    && BaseApplication.localStatus == status_3) {
                                if (IP_ADDRESS.equals(getItem(holder.getAdapterPosition()).getOtherUserIP().replace("/", ""))) {
                                    if (!Prefs.getBoolean(CLICKED_TOP_CONTROL, false)) {
                                        BaseApplication.localStatus = 0;
                                        listener.onItemClick(position, getItem(position));
                                    }
                                } else {
                                    binding.ivCall.setImageDrawable(ContextCompat.getDrawable(binding.ivCall.getContext(), R.drawable.ic_add_call));
                                }
                            } else {
                                // In the remaining combinations, such as disconnectByOther 1 with
                                // localStatus other than status_3, this only marks rows that talk
                                // with another device as in progress.
                                if (!IP_ADDRESS.equals(getItem(holder.getAdapterPosition()).getOtherUserIP().replace("/", ""))) {
                                    binding.ivCall.setImageDrawable(ContextCompat.getDrawable(binding.ivCall.getContext(), R.drawable.ic_call_in_progress));
                                }
                            }

                            break;
                        case FALSE:
                            binding.ivCall.setImageDrawable(ContextCompat.getDrawable(binding.ivCall.getContext(), R.drawable.ic_add_call));

                            break;
                    }
                    break;
                case "3":
                    // On status 3, a row that names this device asks the listener to disconnect;
                    // an empty other IP never matches.
                    if (!getItem(holder.getAdapterPosition()).getOtherUserIP().isEmpty() &&
                            IP_ADDRESS.equals(getItem(holder.getAdapterPosition()).getOtherUserIP().replace("/", ""))) {
                        listener.disconnectUser();
                    }
                    binding.ivCall.setImageDrawable(ContextCompat.getDrawable(binding.ivCall.getContext(), R.drawable.ic_add_call));
                    break;

            }


            // This block always sets the final icon and overrides whatever the switch chose, so
            // the switch's lasting effect is its listener calls. Example: a private row naming
            // this device gets the add-call icon, and a status "2" row naming another device gets
            // the in-progress icon.
            if (getItem(position).getPrivateConversation().equalsIgnoreCase(TRUE) &&
                    IP_ADDRESS.equals(getItem(holder.getAdapterPosition()).getOtherUserIP().replace("/", ""))) {
                binding.ivCall.setImageDrawable(ContextCompat.getDrawable(binding.ivCall.getContext(), R.drawable.ic_add_call));
            } else if (getItem(holder.getAdapterPosition()).getChatStatus().equalsIgnoreCase("2") &&
                    !IP_ADDRESS.equals(getItem(holder.getAdapterPosition()).getOtherUserIP().replace("/", ""))) {
                binding.ivCall.setImageDrawable(ContextCompat.getDrawable(binding.ivCall.getContext(), R.drawable.ic_call_in_progress));
            } else {
                binding.ivCall.setImageDrawable(ContextCompat.getDrawable(binding.ivCall.getContext(), R.drawable.ic_add_call));
            }

            // The lambda checks the item at the position captured when the row was bound.
            binding.cvUsers.setOnClickListener(view -> {
                if (getItem(position).getPrivateConversation().equalsIgnoreCase(FALSE)) {
                    // A row in an open conversation opens unless localStatus equals status_2, and
                    // localStatus is reset to 0 first.
                    if (BaseApplication.localStatus != status_2) {
                        BaseApplication.localStatus = 0;
                        listener.onItemClick(position, getItem(position));
                    }
                } else if (getItem(position).getPrivateConversation().equalsIgnoreCase(TRUE) &&
                        IP_ADDRESS.equals(getItem(holder.getAdapterPosition()).getOtherUserIP().replace("/", ""))) {

                    // A private row opens only if it names this device, and localStatus is left
                    // unchanged.
                    listener.onItemClick(position, getItem(position));


                }
            });
        } else if (baseRecyclerViewHolder.getBinding() instanceof SectionBinding) {
            // bind the place holder
            ((SectionBinding) baseRecyclerViewHolder.getBinding()).sectionText.setText(getItem(holder.getAdapterPosition()).getName());


        }



    }

    @Override
    public String getTextToShowInBubble(int pos) {
        // Out-of-range positions and null or empty names give null; otherwise the result is the
        // first character, so a name starting with "K" gives "K".
        if (pos < 0 || pos >= data.size())
            return null;

        String name = data.get(pos).getName();
        if (name == null || name.length() < 1)
            return null;

        return data.get(pos).getName().substring(0, 1);
    }


    /**
     * Returns 1 for a header and 0 for a user row, so a one-letter user name with a non-empty
     * address is still type 0.
     */
    @Override
    public int getItemViewType(int position) {
        // a one-letter name without an address is a section place holder

        return (getItem(position).getName().length() == 1 &&
                getItem(position).getAddr().isEmpty()) ? 1 : 0;
    }

    /**
     * Must be called before binding any row that can trigger a callback.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
