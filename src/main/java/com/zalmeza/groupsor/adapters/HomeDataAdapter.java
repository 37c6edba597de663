/*
 * Feeds group entries into a RecyclerView as cards, treating any null entry in the list as a
 * loading row with its own layout. The constructor attaches a scroll listener to the given
 * RecyclerView. When the last visible position reaches the final item and no load is pending, it
 * calls the LoadMore callback and sets isLoading, and the caller must call setLoading once new
 * items arrive to allow the next request. Binding a card fills the title, labels, optional
 * description and comma-separated tag chips, and every tap is passed to the GroupItemClickHandler
 * with the fields it needs.
 */
package com.zalmeza.groupsor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmeza.groupsor.R;
import com.zalmeza.groupsor.interfaces.GroupItemClickHandler;
import com.zalmeza.groupsor.interfaces.LoadMore;
import com.zalmeza.groupsor.pojo.GroupDataModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Adapter for Home page Recycler View
 */
public class HomeDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    GroupItemClickHandler groupItemClickListener;
    Context context;
    List<GroupDataModel> data;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; the two must
     * stay in step.
     */
    int ITEM_TYPE_NORMAL = 1;
    int ITEM_TYPE_PROGRESS = 2;
    int visibleThreshold;
    int lastItem, totalItem;
    /**
     * True from the moment a load is triggered until setLoading clears it, so one scroll burst
     * near the end requests at most once.
     */
    boolean isLoading = false;
    LoadMore loadMore;


    public HomeDataAdapter(RecyclerView recyclerView, Context context, List<GroupDataModel> data, GroupItemClickHandler groupClickHandler) {
        this.data = data;
        this.context = context;
        this.groupItemClickListener = groupClickHandler;
        this.visibleThreshold = data.size();

        // The RecyclerView must already have a LinearLayoutManager, or a subclass of it, set; the
        // cast fails otherwise.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItem = linearLayoutManager.getItemCount(); // No. of total item in list
                lastItem = linearLayoutManager.findLastVisibleItemPosition(); // last visible item position
                // With 20 rows, the check passes once index 19 is visible (19 >= 19) and not while
                // index 18 is the last visible one.
                if (!isLoading && lastItem >= totalItem - 1) {
                    if (loadMore != null) {
                        loadMore.onLoadMore(lastItem);
                    }
                    // Set even when no LoadMore callback is registered, so loading stays blocked
                    // until setLoading is called.
                    isLoading = true;
                }
            }
        });
    }

    public void setLoadMore(LoadMore loadMore) {
        this.loadMore = loadMore;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
            return new HomeViewHolder(view);
        } else if (viewType == ITEM_TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more, parent, false);
            return new HomeProgressHolder(view);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // A caller shows the loading row by appending null to the list; for example, 10 groups
        // plus a null give 11 rows, the last a progress holder.
        if (data.get(position) == null) {
            return ITEM_TYPE_PROGRESS;
        } else {
            return ITEM_TYPE_NORMAL;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HomeViewHolder) {
            HomeViewHolder homeViewHolder = (HomeViewHolder) holder;
            // Picasso loads the icon asynchronously and shows the placeholder meanwhile; loading
            // into the same ImageView replaces the request from the row's earlier binding.
            Picasso.with(context).load(data.get(position).getGroupIcon()).placeholder(R.drawable.placeholder).into(homeViewHolder.imgIcon);
            String groupTitle = data.get(position).getGroupTitle();
            // The title is rendered as HTML, so markup in it is shown formatted rather than as
            // text.
            homeViewHolder.lblTitle.setText(Html.fromHtml(groupTitle));
            // The leading space separates the text from the icon drawn at its left by the holder.
            homeViewHolder.lblCategory.setText(" " + data.get(position).getGroupCategory());
            homeViewHolder.lblCountry.setText(" " + data.get(position).getGroupCountry());
            homeViewHolder.lblLanguage.setText(" " + data.get(position).getGroupLanguage());
            String groupDesc = data.get(position).getGroupDesc();
            // A description that is empty or only whitespace hides the label with GONE so it takes
            // no space.
            if (!groupDesc.trim().equals("")) {
                homeViewHolder.lblDesc.setVisibility(View.VISIBLE);
                homeViewHolder.lblDesc.setText(groupDesc);
            } else {
                homeViewHolder.lblDesc.setVisibility(View.GONE);
            }

            // Clear tags left over from a recycled row
            homeViewHolder.linearTag.removeAllViews();
            String tags = data.get(position).getTags();
            if (!tags.trim().equals("")) {
                // For example, "news, tech" gives two chips, "news" and "tech", after each piece
                // is trimmed.
                String[] split = tags.split(",");
                for (final String tagName : split) {
                    TextView textView = new TextView(context);
                    textView.setText(tagName.trim());
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.custom_tag);
                    // Padding and margins are raw pixel values, so they do not scale with screen
                    // density.
                    textView.setPadding(15, 5, 15, 5);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 10;
                    params.rightMargin = 10;
                    textView.setLayoutParams(params);
                    homeViewHolder.linearTag.addView(textView);
                    // Made visible once a chip is added, undoing a GONE left by an earlier binding
                    // of this holder.
                    homeViewHolder.linearTag.setVisibility(View.VISIBLE);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the tag as the chip shows it, trimmed.
                            groupItemClickListener.onTagClick(tagName.trim());
                        }
                    });

                }
            } else {
                homeViewHolder.linearTag.setVisibility(View.GONE);
            }

            homeViewHolder.lblTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Title and description both open the group by its code; the position is the
                    // one captured at bind time.
                    groupItemClickListener.onGroupClick(data.get(position).getStrCode());
                }
            });
            homeViewHolder.lblDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupItemClickListener.onGroupClick(data.get(position).getStrCode());
                }
            });
            homeViewHolder.imgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon tap passes the group's link and icon value, not its code.
                    groupItemClickListener.onGroupIconClick(data.get(position).getStrLink(), data.get(position).getGroupIcon());
                }
            });
            homeViewHolder.btnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Join and share both receive only the group's link.
                    groupItemClickListener.onJoinGroup(data.get(position).getStrLink());
                }
            });
            homeViewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupItemClickListener.onShareGroup(data.get(position).getStrLink());
                }
            });
            homeViewHolder.lblCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Category, country and language taps each pass that entry's id and display
                    // name to the matching handler method.
                    groupItemClickListener.onCategoryClick(data.get(position).getCatId(), data.get(position).getGroupCategory());
                }
            });
            homeViewHolder.lblCountry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupItemClickListener.onCountryClick(data.get(position).getcId(), data.get(position).getGroupCountry());
                }
            });
            homeViewHolder.lblLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    groupItemClickListener.onLanguageClick(data.get(position).getlId(), data.get(position).getGroupLanguage());
                }
            });

        } else if (holder instanceof HomeProgressHolder) {
        }
    }

    /**
     * Clears the pending flag so the next scroll to the end can request again; call it after the
     * loaded items have been added.
     */
    public void setLoading() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        // Counts every list entry, including a null loading entry.
        return data.size();
    }

    /**
     * Holder for the loading row; it needs no binding, so onBindViewHolder does nothing for it.
     */
    public class HomeProgressHolder extends RecyclerView.ViewHolder {
        GifImageView progressBar;

        public HomeProgressHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.recyclerProgress);

        }
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder {

        TextView lblTitle;
        TextView lblCategory;
        TextView lblCountry;
        TextView lblLanguage;
        TextView lblDesc;
        ImageView imgIcon;
        Button btnJoin;
        Button btnShare;
        LinearLayout linearTag;

        public HomeViewHolder(View itemView) {
            super(itemView);
            lblTitle = itemView.findViewById(R.id.lblGroupName);
            lblCategory = itemView.findViewById(R.id.lblGroupCategory);
            lblCountry = itemView.findViewById(R.id.lblGroupCountry);
            lblLanguage = itemView.findViewById(R.id.lblGroupLanguage);
            lblDesc = itemView.findViewById(R.id.lblGroupDesc);
            imgIcon = itemView.findViewById(R.id.imgGroupIcon);
            btnJoin = itemView.findViewById(R.id.btnGroupJoinLink);
            btnShare = itemView.findViewById(R.id.btnGroupShare);
            linearTag = itemView.findViewById(R.id.linearHomeTag);
            // Icons and marquee settings are the same for every row, so they are applied once when
            // the holder is created rather than on each bind.
            lblCategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.category, 0, 0, 0);
            lblCountry.setCompoundDrawablesWithIntrinsicBounds(R.drawable.country, 0, 0, 0);
            lblLanguage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.language, 0, 0, 0);

            // The marquee only scrolls when the label is single-line and selected, hence all three
            // calls.
            lblCategory.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            lblCategory.setSingleLine(true);
            lblCategory.setSelected(true);

        }
    }
}
