/*
 * Shows the paged comment list for one service package inside an ExperiencePackageActivity.
 * onCreateView builds the list, adapter and image options, then requests page 1. initData posts a
 * CommentBean holding sn, page and openid; on success it appends the page to the adapter, reports
 * the total to the host and redraws the footer. The footer tap calls onLoadMore, which advances
 * page and calls initData again. The static isNotData flag, shared by every instance, decides
 * whether the footer offers '更多'; onLoadMore and both callbacks change it. getStickyHeight and
 * setStickyH keep this list's offset in step with the host's sticky header.
 */
package com.evvarix.ksqd.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evvarix.ksqd.R;
import com.evvarix.ksqd.activities.ExperiencePackageActivity;
import com.evvarix.ksqd.activities.ImageActivity;
import com.evvarix.ksqd.beans.CommentBean;
import com.evvarix.ksqd.beans.CommentResultBean;
import com.evvarix.ksqd.beans.Comments;
import com.evvarix.ksqd.constants.GetMychannel;
import com.evvarix.ksqd.constants.URLConstant;
import com.evvarix.ksqd.utils.DensityUtil;
import com.evvarix.ksqd.utils.KsqdUtil;
import com.evvarix.ksqd.utils.LogUtil;
import com.evvarix.ksqd.utils.MyHttpUtils;
import com.evvarix.ksqd.utils.SharedPreTools;
import com.evvarix.ksqd.utils.StickyListViewLoadMore;
import com.evvarix.ksqd.view.StickyListView;
import com.evvarix.ksqd.view.photoview.PhotoViewAttacher;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 服务评价界面
 *
 */
public class ServiceEvaluationFragment extends Fragment implements StickyListViewLoadMore {

    private StickyListView listview;

    /**
     * Host activity, used as the adapter's context and for toasts.
     */
    private Activity activity;

    private EvaluationAdapter mAdapter;

    /**
     * This is read once in onCreateView, so setScrollCallBack must be called before the view is
     * created to reach the list view.
     */
    private ExperiencePackageActivity.StickyScrollCallBack scrollListener;

    /**
     * 1-based number of the last requested page. onLoadMore raises it before sending, and
     * onFailure lowers it again, never below 1.
     */
    private int page = 1;

    /**
     * Starts as the list handed to the adapter, which keeps that list and appends into it. After
     * each successful reply, this field instead points at that reply's page alone.
     */
    List<Comments> comments = new ArrayList<Comments>();

    /**
     * Total comment count from the last successful reply, forwarded to the host activity.
     */
    private int totalNUM = 0;

    /**
     * Package identifier sent with every request; onCreateView reloads it from the arguments when
     * they exist.
     */
    private String sn;
    //记录是否加满一页，左右显示加载更多与无数据显示的标志
    public static boolean NOT_DATA=false;
    //设置为true则不加载更多，
    public static boolean isNotData=false;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity returns the activity just attached once super.onAttach has run.
        this.activity = getActivity();

    }

    /**
     * This constructor leaves sn null; onCreateView fills it only if arguments were set.
     */
    public ServiceEvaluationFragment() {

    }

    public ServiceEvaluationFragment(String combosn) {
        this.sn = combosn;
        // 系统重建时用无参构造, sn 从参数取回
        Bundle args = new Bundle();
        args.putString("sn", combosn);
        setArguments(args);
    }

    public void setScrollCallBack(ExperiencePackageActivity.StickyScrollCallBack scrollListener){
        this.scrollListener = scrollListener;
    }

    private PhotoViewAttacher mAttacher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent means the root's XML layout params are not applied; the
        // container sizes the view when it is added.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_service_evaluation, null);
        // Arguments win over the constructor value, so sn survives recreation through the
        // no-argument constructor.
        if (getArguments() != null) {
            sn = getArguments().getString("sn");
        }
        listview = (StickyListView) view.findViewById(R.id.listview);
        // The adapter keeps this list instance; setDatas appends later pages into it.
        mAdapter = new EvaluationAdapter(activity, comments);
        listview.setAdapter(mAdapter);
        listview.setScrollCallBack(scrollListener);
        // Registers this fragment as the list view's load-more listener.
        listview.setStickyListViewLoadMore(this);

        //初始化imge加载
        mImageLoader= ImageLoader.getInstance();
        // One placeholder drawable covers loading, empty URI and failure. Thumbnails are cached in
        // memory and on disk, and RGB_565 uses two bytes per pixel instead of four, giving up
        // alpha.
        options=new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.qudou_bg130x110).
                showImageForEmptyUri(R.drawable.qudou_bg130x110).
                showImageOnFail(R.drawable.qudou_bg130x110).
                cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
                bitmapConfig(Bitmap.Config.RGB_565).build();


        // The first request is built from sn, the page number as a string and the openid stored
        // under userinfo.
        final CommentBean mCommentBean = new CommentBean();
        mCommentBean.setSn(sn);
        mCommentBean.setPage(page + "");
        // The cast requires the host to be an ExperiencePackageActivity. It is assigned before
        // initData because onSuccess reports the total through it.
        mExperiencePackageActivity = (ExperiencePackageActivity) getActivity();
        mCommentBean.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
        // initData returns at once; the list shows only header and footer until the reply arrives.
        initData(mCommentBean);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private ExperiencePackageActivity mExperiencePackageActivity;

    /**
     * Posts the request body to COMMENT_URL. Both callbacks run later and change the fragment's
     * page, flags and adapter, so their effects depend on which request finishes first.
     */
    private void initData(CommentBean mCommentBean) {
        MyHttpUtils.sendPost(URLConstant.COMMENT_URL, mCommentBean, new RequestCallBack<String>() {

            // Rolls back the page counter on failure: if page 3 fails, page returns to 2 and the
            // next load-more asks for 3 again. A failed first page keeps page at 1.
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // 没取到的页下次再取, 底部恢复 "更多"
                if (page > 1) {
                    page--;
                }
                // Clearing isNotData and redrawing brings the footer's load-more row back.
                isNotData = false;
                mAdapter.notifyDataSetChanged();
                KsqdUtil.toast(activity, "请求失败,请检查网络!");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.i("获取数据", responseInfo.result);
                // Everything after the parse runs inside the try, so any exception, including a
                // malformed body or a missing data object, is only logged and the list is left
                // unchanged.
                try {
                    Gson gson = new Gson();
                    CommentResultBean mCommentResultBean = gson.fromJson(responseInfo.result, CommentResultBean.class);
                    // Success means state equals GetMychannel.SUCCEED (10000); any other state
                    // only logs and shows a toast.
                    if (mCommentResultBean.getState() == GetMychannel.SUCCEED) {
                        totalNUM = mCommentResultBean.getData().getTotal();
                        mExperiencePackageActivity.setCommentNum(totalNUM);
                        // The fragment field now holds only this page; the adapter keeps appending
                        // into its own list through setDatas.
                        comments = mCommentResultBean.getData().getResult();
                        // A non-empty page is appended and re-enables load-more.
                        if (comments.size() > 0) {
                            mAdapter.setDatas(comments);
                            isNotData=false;
                        }

                        // A count above 2 means comments are already shown besides header and
                        // footer, so an empty page marks the end. For example, 10 comments shown
                        // (count 12) and an empty page 3 set isNotData, and the footer hides '更多'.
                        // An empty first page leaves the count at 2, and the footer shows the
                        // no-data layout instead.
                        if(mAdapter.getCount()>2&&comments.size()==0){
                            NOT_DATA=true;
                            isNotData=true;

                        }else if(mAdapter.getCount()>2&&comments.size()>0){
                            NOT_DATA=false;
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        LogUtil.e("数据解析失败", "返回数据有误");
                        Toast.makeText(activity, "请求数据失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    LogUtil.e("数据解析失败", e.getMessage() + e.getCause());
                }
            }
        });

    }


    /**
     * Fixes the list's height to the sum of every row's measured height plus the dividers between
     * rows. For example, three rows of 100 px with a 2 px divider give 300 + 2×2 = 304. Each row
     * is built with a null convertView and measured with unspecified specs.
     */
    private void setPullLvHeight(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View mView = mAdapter.getView(i, null, listView);
                mView.measure(0, 0);
                totalHeight += mView.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }
    /**
     * Takes the first row's scroll offset and clamps it to STICKY_HEIGHT1, so callers never get
     * more than that.
     */
    public int getStickyHeight(){
        int scrollHeight = listview.getFirstViewScrollTop();
        if(scrollHeight > ExperiencePackageActivity.STICKY_HEIGHT1){
            scrollHeight = ExperiencePackageActivity.STICKY_HEIGHT1;
        }
        return scrollHeight;
    }

    /**
     * Moves this list to the host's sticky offset only when it differs from the clamped current
     * offset by 5 px or more. For example, with the current offset at 40, a request for 43 does
     * nothing, while 60 scrolls so row 0's top sits 60 px above the list top.
     */
    public void setStickyH(int stickyH) {
        if (Math.abs(stickyH - getStickyHeight()) >= 5) {
            listview.setSelectionFromTop(0, -stickyH);
        }
    }

    public void invalidScroll() {
    }

    @Override
    public void onLoadMore() {
        // Setting isNotData before sending makes the next redraw hide '更多' until a callback resets
        // it. The request reuses sn and reads openid again.
        isNotData=true;
        page++;
        final CommentBean mCommentBean = new CommentBean();
        mCommentBean.setSn(sn);
        mCommentBean.setPage(page + "");
        mCommentBean.setOpenid(SharedPreTools.readShare("userinfo", "openid"));
        initData(mCommentBean);
    }

    /**
     * The adapter's rows are a placeholder at position 0, one row per comment, then a footer. The
     * row at position p shows comment index p - 1.
     */
    class EvaluationAdapter extends BaseAdapter {

        private Context context;

        private List<Comments> comments = new ArrayList<Comments>();

        public EvaluationAdapter(Context context, List<Comments> comments) {
            this.context = context;
            this.comments = comments;
        }

        /**
         * Appends instead of replacing, so pages accumulate in the order their replies arrive.
         */
        public void setDatas(List<Comments> comments) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }

        // 顶部占位项与底部项各占一项
        @Override
        public int getCount() {
            // For example, 5 comments give 7 rows: 0 is the header, 1 to 5 are comments and 6 is
            // the footer. An empty or null list gives only the header and footer.
            return comments == null || comments.size() == 0 ? 2 : comments.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the comment.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private static final int ITEM_HEADTOP = 0;
        private static final int ITEM_CONTENT = 1;
        private static final int ITEM_FOOTER = 2;

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // With a count of 2, positions 0 and 1 are header and footer, so ITEM_CONTENT never
            // occurs for an empty list.
            return position == 0 ? ITEM_HEADTOP : position == getCount() - 1 ? ITEM_FOOTER : ITEM_CONTENT;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            int type = getItemViewType(position);
            switch (type) {
                case ITEM_HEADTOP:
                    // The header row is inflated only when none is recycled. Its placeholder's
                    // existing layout params are edited in place before the first layout, so the
                    // row takes STICKY_HEIGHT2 of height; the cast assumes the placeholder's
                    // parent is a LinearLayout.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_view, parent,false);
                        TextView placeHolder = (TextView) convertView.findViewById(R.id.placeHolder);

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) placeHolder.getLayoutParams();
                        lp.height = ExperiencePackageActivity.STICKY_HEIGHT2;
                    }
                    break;
                case ITEM_CONTENT:
                    // Child views are looked up once per inflated row and cached in its tag, and
                    // recycled rows reuse them.
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_service_evaluation, parent,false);
                        holder.username = (TextView) convertView.findViewById(R.id.username);
                        holder.content = (TextView) convertView.findViewById(R.id.content);
                        holder.starRating = (RatingBar) convertView.findViewById(R.id.star_rating);
                        holder.pushTime = (TextView) convertView.findViewById(R.id.push_time);
                        holder.imageLay = (LinearLayout) convertView.findViewById(R.id.image_lay);
                        holder.item_line = convertView.findViewById(R.id.item_line);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    final int tempPosition = position - 1;
                    // Returns the bare row when there are no comments, so the index lookups below
                    // do not run.
                    if (comments == null || comments.size() == 0) {
                        return convertView;
                    }
                    // The divider line is hidden under the last comment only, and set again on
                    // every bind because rows are recycled.
                    if (tempPosition == comments.size() - 1) {
                        holder.item_line.setVisibility(View.GONE);
                    } else {
                        holder.item_line.setVisibility(View.VISIBLE);
                    }
                    // Null or empty values are shown as blank text, so a recycled row never keeps
                    // an earlier comment's text.
                    if (comments.get(tempPosition).getTel_4x() != null && !comments.get(tempPosition).getTel_4x().equals("")) {
                        holder.username.setText(comments.get(tempPosition).getTel_4x());
                    } else {
                        holder.username.setText("");
                    }
                    holder.starRating.setRating(comments.get(tempPosition).getRating());

                    if (comments.get(tempPosition).getComment() != null && !comments.get(tempPosition).getComment().equals("")) {
                        holder.content.setText(comments.get(tempPosition).getComment());
                    } else {
                        holder.content.setText("");
                    }
                    if (comments.get(tempPosition).getCtime() != null && !comments.get(tempPosition).getCtime().equals("")) {
                        // ctime is parsed as seconds and multiplied by 1000 for Date's
                        // milliseconds; for example, "2" becomes 2000 ms.
                        Date d = new Date(Long.parseLong(comments.get(tempPosition).getCtime()) * 1000L);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        holder.pushTime.setText(sdf.format(d));
                    } else {
                        holder.pushTime.setText("");
                    }
                    // Recycled rows still hold the previous comment's thumbnails, so the container
                    // is emptied before this comment's images are added.
                    holder.imageLay.removeAllViews();
                    if (comments.get(tempPosition).getThumb() != null && !comments.get(tempPosition).getThumb().equals("")) {
                        // thumb holds comma-separated file names. Empty entries are skipped but
                        // still advance i, so "a.jpg,,b.jpg" gives images with ids 0 and 2. split
                        // drops trailing empty entries.
                        String[] ary = comments.get(tempPosition).getThumb().split("\\,");
                        for (int i=0; i<ary.length;i++){
                            if (ary[i].equals("") || ary[i]==null){
                                continue;
                            }else{
                                ImageView image = new ImageView(context);
                                // Each thumbnail is a square of DensityUtil.dip2px(55) per side
                                // with a 10 px right margin, cropped to fill.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(55), DensityUtil.dip2px(55));
                                image.setId(i);
                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                lp.setMargins(0, 0, 10, 0);
                                // The image address is BASE_IMAGE_URL followed by the file name,
                                // loaded asynchronously with the shared options.
                                mImageLoader.displayImage(URLConstant.BASE_IMAGE_URL+ary[i], image,options);
                                image.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The clicked view's id is its index in the thumb array.
                                        // ImageActivity receives that index as id and the
                                        // comment's pic value as imagsurl.
                                        int id = v.getId();
                                        Intent intent = new Intent();
                                        intent.setClass(context,  ImageActivity.class);
                                        intent.putExtra("imagsurl", comments.get(position - 1).getPic());
                                        intent.putExtra("id", id);
                                        context.startActivity(intent);
                                    }
                                });
                                holder.imageLay.addView(image, lp);
                            }
                        }
                        comments.get(tempPosition).getPic();
                    }

                    break;
                case ITEM_FOOTER:
                    // The footer is inflated anew on every call instead of recycled, so it always
                    // reflects the current isNotData. A count of 2 means no comments and selects
                    // the no-data layout.
                    if (getCount() == 2) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_bottom, parent,false);

                    } else {
                        convertView = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, parent,false);
                        final TextView footertv = (TextView) convertView.findViewById(R.id.pulldown_footer_text);
                        RelativeLayout loadmore = (RelativeLayout) convertView.findViewById(R.id.loadmore);
                        if (isNotData) {
                            loadmore.setVisibility(View.GONE);
                        } else {
                            loadmore.setVisibility(View.VISIBLE);
                        }
                        footertv.setText("更多");
                        // A tap shows the loading text at once and requests the next page. The
                        // footer is rebuilt, with its text back to '更多', when a callback calls
                        // notifyDataSetChanged.
                        loadmore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                footertv.setText("加载中...");
                                onLoadMore();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

        /**
         * Child views of one comment row, kept as that row's tag.
         */
        class ViewHolder {
            TextView username;
            TextView content;
            ImageView image1, image2, image3, image4;
            RatingBar starRating;
            TextView pushTime;
            LinearLayout imageLay;
            View item_line;
        }

    }

}
