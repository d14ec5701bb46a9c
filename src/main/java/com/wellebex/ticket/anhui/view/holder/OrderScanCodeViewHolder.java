/*
 * Shows one ticket's scannable code in a row of an order's ticket list, with loading, error and
 * code states. On each bind the row takes the ticket's code bitmap from the app-wide cache, which
 * is keyed by ticket id. Failing that, it builds the bitmap from the hex string sent with the
 * order, and failing that it asks the server, whose hex reply is decoded and cached.
 * requestedTicketId keeps one request out per holder, so a late reply for a ticket the row no
 * longer shows is dropped and the shown ticket is asked for instead. A long press or the save icon
 * writes the shown image to external storage on a background task.
 */
package com.wellebex.ticket.anhui.view.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.wanmei.R;
import com.wellebex.ticket.anhui.application.MainApplication;
import com.wellebex.ticket.anhui.constant.RequestConstant;
import com.wellebex.ticket.anhui.constant.enums.OrderEnums;
import com.wellebex.ticket.anhui.entity.RequestConfig;
import com.wellebex.ticket.anhui.entity.RequestEntity;
import com.wellebex.ticket.anhui.message.AppMessageUtils;
import com.wellebex.ticket.anhui.object.BarCodeData;
import com.wellebex.ticket.anhui.object.BarCodeTypeData;
import com.wellebex.ticket.anhui.object.HttpRequestData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_order_scancode_item)
public class OrderScanCodeViewHolder implements OnAdapterListener {
    @InjectView
    RelativeLayout order_ticket_scan_code_loading_rl;

    @InjectView
    ImageView order_ticket_scan_code_ticketcode_iv;

    @InjectView
    ImageView order_ticket_scan_code_error_iv;

    @InjectView
    ImageView order_ticket_scan_code_save_iv;

    @InjectView
    RelativeLayout order_ticket_scancode_item_head_rl;

    @InjectView
    TextView order_ticket_scancode_item_head_seatnumber_tv;

    @InjectView
    TextView order_ticket_scancode_item_head_number_tv;

    @InjectView
    TextView order_ticket_scancode_item_head_name_tv;

    private Context context;

    /**
     * Order number taken from the adapter tag; it names the folder the image is saved into, so it
     * must be set before a save runs.
     */
    private String billNo = "";

    private String passengerName = "";

    private String passengerId = "";

    private String seatNumber = "";

    private String barcodeStr;

    private BarCodeTypeData barcodeType;

    /**
     * Ticket the row shows now, replaced on every bind; replies, the error click and the cache
     * lookups all go by it.
     */
    private String ticketId = "";
    /**
     * The ticket whose code is being asked for, null while no request is out. One is asked for at
     * a time, so a reply is this ticket's.
     */
    private String requestedTicketId;

    private OrderEnums orderEnum;

    /**
     * Background of the loading layout, fetched in initView; it stays null until the first
     * initView, which is why startLoading and stopLoading check it.
     */
    private AnimationDrawable animationDrawable;

    @Override
    public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
        // Clears the previous bitmap first, so a reused row does not show another ticket's code
        // while the new one loads.
        order_ticket_scan_code_ticketcode_iv.setImageBitmap(null);
        // The adapter tag carries order-wide data: the bill number and the order kind whose value
        // is the request path in requestBarCode.
        BarCodeTypeData barcodeType = (BarCodeTypeData) adapter.getTag();
        billNo = barcodeType.getBillNo();
        orderEnum = barcodeType.getOrderEnums();

        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter adapter, int position,
            String value) {
        return null;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
        context = adapter.context;

        BarCodeData data = (BarCodeData) adapter.getItem(position);
        ticketId = data.getTicketId();
        barcodeStr = data.getBarcodeStr();

        // Three sources are tried in order: the app-wide cache, the hex string that came with the
        // order (decoded and cached here), then a server request.
        if (MainApplication.getInstance().getBarcode(ticketId) == null) {

            if (StringUtils.isStrEmpty(barcodeStr)) {// 如果返回的订单中没有二维码，需要请求
                requestBarCode(ticketId);
            } else { // 订单已经返回二维码
                // The string is upper-cased because charToInt reads only 0-9 and A-F, and any
                // other character counts as 0.
                Bitmap bitmap = Hex2Bitmap(barcodeStr.toUpperCase());
                MainApplication.getInstance().setBarcode(ticketId, bitmap);
                stopLoading();
                order_ticket_scan_code_ticketcode_iv.setImageBitmap(bitmap);
            }

        } else {
            // Cache hit: hide the loading and error states and show the stored bitmap.
            resetView();
            order_ticket_scan_code_ticketcode_iv.setVisibility(View.VISIBLE);
            Bitmap bitmap = MainApplication.getInstance().getBarcode(
                    ticketId);
            order_ticket_scan_code_ticketcode_iv.setImageBitmap(bitmap);
        }
        // initView also fetches animationDrawable, so during a first bind it is still null when
        // startLoading runs above.
        initView(adapter, position);
    }

    private void initView(MultipleLazyAdapter adapter, int position) {

        // Each adapter item is one passenger's BarCodeData; its name and id also name the saved
        // file.
        BarCodeData data = (BarCodeData) adapter.getItem(position);
        passengerName = data.getPassenger();
        passengerId = data.getIdCode();
        seatNumber = data.getTicketSeat();
        animationDrawable = (AnimationDrawable) order_ticket_scan_code_loading_rl
                .getBackground();
        // 序号小于9,前面补零
        if (position < 9) {
            // Position is 0-based: position 0 shows "01", 8 shows "09" and 9 shows "10".
            order_ticket_scancode_item_head_number_tv.setText("0"
                    + (position + 1));
        } else {
            order_ticket_scancode_item_head_number_tv.setText(""
                    + (position + 1));
        }

        // Only the part of the name before "(" is shown; see cutNameSeat.
        order_ticket_scancode_item_head_name_tv
                .setText(cutNameSeat(passengerName));
        order_ticket_scancode_item_head_seatnumber_tv.setText("座位号"
                + seatNumber);

        // The first row gets a different header background from all the others.
        if (position == 0) {
            order_ticket_scancode_item_head_rl
                    .setBackgroundResource(R.drawable.order_ticket_scan_code_head_a);
        } else {
            order_ticket_scancode_item_head_rl
                    .setBackgroundResource(R.drawable.order_ticket_scan_code_head_b);
        }

        // The listener is set again on each bind and reads context, which didDealedItemView sets
        // before this runs.
        order_ticket_scan_code_ticketcode_iv
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // 震动一下
                        Vibrator vibrator = (Vibrator) context
                                .getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(50);

                        // 弹出框
                        final AlertDialog dlg = new AlertDialog.Builder(context)
                                .create();
                        dlg.show();
                        Window window = dlg.getWindow();
                        window.setContentView(R.layout.dialog_scancode_save);
                        TextView dialog_scancode_save_tv = (TextView) window
                                .findViewById(R.id.dialog_scancode_save_tv);
                        dialog_scancode_save_tv.setText("保存二维码");
                        dialog_scancode_save_tv
                                .setOnClickListener(new View.OnClickListener() {
                                    @SuppressLint("SdCardPath")
                                    @Override
                                    public void onClick(View v) {
                                        savePicture();
                                        dlg.cancel();

                                    }
                                });

                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

        order_ticket_scan_code_save_iv
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        savePicture();

                    }
                });

    }

    /*****************************从服务器获取二维码字符串****************************/
    private void requestBarCode(String ticketId) {
        // A request is already out, so this only shows loading; when that reply comes back,
        // replyIsForShownTicket asks for the ticket shown then.
        if (requestedTicketId != null) {
            // asked for when the reply that is out comes back
            startLoading();
            return;
        }
        // Set before sending so the reply can be matched; replyIsForShownTicket clears it.
        requestedTicketId = ticketId;
        HttpRequestData data = new HttpRequestData();

        JSONObject contentJson = new JSONObject();
        JSONObject requestJson = new JSONObject();

        try {
            contentJson.put("ticketId",ticketId);
            requestJson.put("content", contentJson);
            requestJson.put("common", data.toJson());

        } catch (JSONException e) {
            showErrorLayer();
        }

        // orderEnum's value is the request path, so willDealItemView must have set orderEnum
        // before this runs.
        RequestConfig config = new RequestConfig(context,
                RequestConstant.SECURE_UNSHOWPROGRESS, orderEnum.getValue(),
                requestJson);
        // The holder itself is handed to the request; success and failed are its annotated reply
        // handlers.
        config.setObject(this);

        RequestEntity.sendRequest(config);

        startLoading();
    }

    @InjectHttpOk
    @SuppressLint("DefaultLocale")
    private void success(ResponseEntity rentity) {
        // Clears the pending request whatever the outcome; a reply for a ticket the row no longer
        // shows ends here.
        if (!replyIsForShownTicket()) {
            return;
        }

        if (rentity == null) {
            showErrorLayer();
        } else {
            if (rentity.isSuccessResult()) {
                JSONObject json = rentity.getContentJson();
                try {
                    // The hex code is in content.returnMsg. After the check above ticketId is the
                    // ticket that was asked for, so the bitmap is cached under its own ticket.
                    JSONObject content = json.getJSONObject("content");
                    String returnMsg = JsonUtils.getStr(content, "returnMsg");
                    Bitmap bitmap = Hex2Bitmap(returnMsg.toString()
                            .toUpperCase());
                    MainApplication.getInstance().setBarcode(ticketId, bitmap);

                    stopLoading();
                    order_ticket_scan_code_ticketcode_iv.setImageBitmap(bitmap);
                } catch (JSONException e) {
                    showErrorLayer();
                }

            } else {
                // A reply marked unsuccessful shows the error image, and clicking it retries.
                showErrorLayer();
            }

        }

    }

    @InjectHttpErr
    private void failed(ResponseEntity re) {
        // The error is shown only if the row still shows the requested ticket; otherwise the shown
        // ticket has already been asked for.
        if (replyIsForShownTicket()) {
            showErrorLayer();
        }
    }

    /**
     * Whether the reply that came is for the ticket this row shows. If the row shows another
     * ticket by now, the reply is dropped and the shown ticket's code is asked for unless it is
     * cached.
     */
    private boolean replyIsForShownTicket() {
        // The field is cleared before any new request, because requestBarCode would otherwise see
        // a request out and only show loading.
        String requested = requestedTicketId;
        requestedTicketId = null;
        if (requested.equals(ticketId)) {
            return true;
        }
        // Example: the row asked for ticket A and was then rebound to B; A's reply arrives, B is
        // not cached, so B is requested and false drops A's reply.
        if (MainApplication.getInstance().getBarcode(ticketId) == null) {
            requestBarCode(ticketId);
        }
        return false;
    }

    /**
     * Reads the string two characters at a time as one byte, high digit first, then decodes the
     * bytes as an image; null or empty input gives null. Example: "1F" gives 1*16+15 = 31.
     */
    private Bitmap Hex2Bitmap(String Hex) {
        Bitmap bt = null;
        if (Hex == null || Hex.length() == 0)
            return bt;
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            byte[] hexBytes = Hex.getBytes();
            // i advances twice per pass: once inside the write for the high digit and once in the
            // loop header.
            for (int i = 0; i < hexBytes.length; i++) {
                bao.write(charToInt(hexBytes[i++]) * 16
                        + charToInt(hexBytes[i]));
            }
            bao.close();
            byte[] data = bao.toByteArray();
            // decodeByteArray returns null for bytes that are not an image, and that null is
            // returned as is.
            bt = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            // The cast needs context to be an Activity; didDealedItemView sets it from the
            // adapter.
            AppMessageUtils.showAlert((Activity) context, "二维码生成失败");
        }
        return bt;
    }

    /**
     * 十六进制字符转为数值，非法字符按0处理
     */
    private int charToInt(byte b) {
        if (b >= '0' && b <= '9') {
            return b - '0';
        } else if (b >= 'A' && b <= 'F') {
            return (b - 'A' + 10);
        }
        return 0;
    }

    private void savePicture() {
        // What gets saved is the image view's drawing cache, as drawn on screen, not the cached
        // bitmap.
        order_ticket_scan_code_ticketcode_iv.setDrawingCacheEnabled(true);
        // isShown is false while the view or any ancestor is hidden, such as during loading or
        // error, so nothing is saved then.
        if (order_ticket_scan_code_ticketcode_iv.isShown()) {
            new SaveImageTask().execute(order_ticket_scan_code_ticketcode_iv
                    .getDrawingCache());
        } else {
            AppMessageUtils.showAlert((Activity) context, "保存失败");
        }
    }

    /**
     * 用于存储二维码后台任务
     */
    class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... params) {

            String mSavePath = "";
            try {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // Files go under external storage /Download/bababus/, one folder per bill
                    // number, named passengerName-passengerId.jpg; FileOutputStream overwrites an
                    // existing file.
                    String sdpath = Environment.getExternalStorageDirectory()
                            .toString() + "/Download/bababus/";
                    mSavePath = sdpath + billNo;
                    String passengerInfo = passengerName + "-" + passengerId;
                    File savePath = new File(mSavePath);
                    if (!savePath.exists()) {
                        savePath.mkdirs();
                    }

                    File file = new File(mSavePath, passengerInfo + ".jpg");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fileOutStr = new FileOutputStream(file);
                    try {
                        Bitmap image = params[0];
                        // JPEG at full quality; finally closes the stream even if compress or
                        // flush throws.
                        image.compress(Bitmap.CompressFormat.JPEG, 100, fileOutStr);
                        fileOutStr.flush();
                    } finally {
                        fileOutStr.close();
                    }
                } else {
                    // null marks failure for onPostExecute.
                    mSavePath = null;
                    AppMessageUtils.showAlert((Activity) context,
                            "保存失败,请确认是否插入存储卡");
                }

            } catch (Exception e) {
                mSavePath = null;
                AppMessageUtils.showAlert((Activity) context, "保存失败");
            }

            // On success this is the folder path, not the file's path.
            return mSavePath;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                AppMessageUtils.showInfo((Activity) context, "二维码已保存至"
                        + result);
            } else {
                AppMessageUtils.showAlert((Activity) context, "保存失败");
            }

        }

    }

    /**
     * Hides all three states so each caller can then show exactly one.
     */
    private void resetView() {
        order_ticket_scan_code_ticketcode_iv.setVisibility(View.GONE);
        order_ticket_scan_code_error_iv.setVisibility(View.GONE);
        order_ticket_scan_code_loading_rl.setVisibility(View.GONE);
    }

    private void startLoading() {
        resetView();
        order_ticket_scan_code_loading_rl.setVisibility(View.VISIBLE);
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    /**
     * Ends loading by showing the code image; the caller supplies the bitmap.
     */
    private void stopLoading() {
        resetView();
        order_ticket_scan_code_ticketcode_iv.setVisibility(View.VISIBLE);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    private void showErrorLayer() {
        resetView();
        order_ticket_scan_code_error_iv.setVisibility(View.VISIBLE);
        // The listener reads ticketId when clicked, so it acts on whatever ticket the row shows at
        // that moment.
        order_ticket_scan_code_error_iv
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 没有缓存的二维码则重新请求，否则直接显示缓存
                        if (MainApplication.getInstance().getBarcode(ticketId) == null) {
                            requestBarCode(ticketId);
                        } else {

                            resetView();
                            order_ticket_scan_code_ticketcode_iv
                                    .setVisibility(View.VISIBLE);
                            Bitmap bitmap = MainApplication
                                    .getInstance().getBarcode(ticketId);
                            order_ticket_scan_code_ticketcode_iv
                                    .setImageBitmap(bitmap);
                        }

                    }
                });
    }

    private String cutNameSeat(String name) {
        // Cuts only when "(" is past index 0: "AB(1)" gives "AB", while "(1)" is kept whole.
        int i = name.indexOf("(");
        if (i > 0) {
            return name.substring(0, i);
        } else {
            return name;
        }
    }

}
