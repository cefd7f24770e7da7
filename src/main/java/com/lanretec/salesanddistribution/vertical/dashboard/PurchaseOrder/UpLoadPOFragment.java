/*
 * Lets a user file a purchase order document against an account, a branch and, when acting on
 * behalf of someone, an account manager, or view and edit a PO passed in as arguments. When the
 * view is created, three background fetches fill the pickers: each picker shows a prompt row and
 * then names, and onItemSelected maps a row back to an id kept in a parallel list. A file chosen
 * through the reveal panel's pickers comes back in onActivityResult and is registered as a card in
 * uploadFileMap, with keys starting at 0. Submitting runs checkValidation, which fills paramKeys
 * and paramValues and hands them, with the attached files, to callMultipartService for a multipart
 * request. When the fragment has arguments, onStart shows that PO: status "1" is read-only, and
 * status "2" is editable and switches submission to the update request.
 */
package com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.utils.BillImageDialog;
import com.lanretec.salesanddistribution.utils.CheckSaveLog;
import com.lanretec.salesanddistribution.utils.CommonParse;
import com.lanretec.salesanddistribution.utils.Compressor;
import com.lanretec.salesanddistribution.utils.FileUtil;
import com.lanretec.salesanddistribution.utils.MobileConnectivity;
import com.lanretec.salesanddistribution.utils.ObjectWrapperForBinder;
import com.lanretec.salesanddistribution.utils.ServiceCall;
import com.lanretec.salesanddistribution.utils.SharedPreferencesData;
import com.lanretec.salesanddistribution.utils.ToastMessage;
import com.lanretec.salesanddistribution.utils.UploadFileAsyncTask;
import com.lanretec.salesanddistribution.vertical.PojoClasses.UpLoadPOPOJO;
import com.lanretec.salesanddistribution.vertical.common.CustomDisclaimerDialog;
import com.lanretec.salesanddistribution.vertical.common.UPLoadPO;
import com.lanretec.salesanddistribution.vertical.common.UploadData;
import com.lanretec.salesanddistribution.vertical.common.UploadPOJO;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and spinner listener, so onClick and onItemSelected tell their sources
 * apart by view id.
 */
public class UpLoadPOFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {
    private String TAG = "UpLoadPOFragment";
    /**
     * True while the reveal panel is closed. revealAnimation opens the panel when this is true and
     * closes it otherwise.
     */
    private boolean hidden = true;
    private LinearLayout filesLayout;
    /**
     * State of the latest picked file, copied into its UploadPOJO by setAttachmentLayout. A
     * document leaves filePath null and myDir set, so callMultipartService copies its content into
     * myDir at send time. A compressed image sets filePath and clears myDir.
     */
    private File myDir;
    private String filePath, token, orgId;
    /**
     * Extension of the newly attached file, or empty when none is attached. checkValidation uses
     * it both as the test that a file is present and as the value sent under the "image" key.
     */
    private String fileExtension = "";
    /**
     * Sent as the "image" value when the request carries no file.
     */
    private String fileUploadStatus = "N";
    private Spinner upload_po_selectAccount_Spinner, upload_po_selectBranch_Spinner,upload_po_selectAccountManager_spinner;
    private LinearLayout accountManagerLYT;
    private TextView accountManagerTV,accountNameTV,branchNameTV;
    private ArrayAdapter<String> selectAccountAdapter,selectBranchAdapter,accountManagerAdapter;
    /**
     * Attached files keyed by position from 0. A new key is the current size, and
     * callMultipartService reads entries back with get(0) through get(size - 1).
     */
    private HashMap<Integer, UploadPOJO> uploadFileMap;
    private Button upload_po_submitBtn,uploadDocumentImgview;
    private ImageButton galleryImagebtn, cameraImagebtn, pdfImagebtn;
    private CheckBox onBehalfOfCB;
    private Context mContext;
    private long downloadID;
    /**
     * Parallel request parameters. checkValidation builds them and callMultipartService reads
     * them, replacing index 5 ("image") when no file is sent.
     */
    private String[] paramKeys, paramValues;
    private CardView mRevealView;
    /**
     * Static, so the preview dialog's bitmap outlives the click handler. Each preview click
     * replaces it.
     */
    public static Bitmap billBitmap;
    private RevealFrameLayout revealFrameLayout;
    /**
     * Parallel to the spinner adapters: list entry i belongs to adapter row i + 1 while the
     * adapter starts with a prompt row.
     */
    private ArrayList<UpLoadPOPOJO> upLoadPOPOJOselectAccountArrayList,upLoadPOAccountmanagerPOJOArrayList,upLoadPOselectBranchPOJOArrayList;
    /**
     * Becomes "1" once onStart opens an editable PO. That routes checkValidation to the update
     * request and drops the file requirement.
     */
    private String editPOStatus = "0";
    /**
     * Ids picked in the spinners or taken from an opened PO, where empty means not chosen and is
     * reported by checkValidation. onbehalf holds "Y", "N" or empty, and empty is sent as "N".
     */
    private String accountBranchId = "", accountId = "", accountManagId="",onbehalf = "",uploadPoId = "";
    /**
     * Counts account spinner callbacks so the first one, which comes without a user choice, is
     * skipped.
     */
    private int accountCheck = 0;
    private Uri imageUri;
    public UPLoadPO poStatus = null;
    /**
     * branchCheck restarts at 0 each time a branch list loads. managerCheck skips the first
     * manager callback in the same way accountCheck does.
     */
    private int branchCheck = 0,managerCheck = 0;
    /**
     * Set when onStart has shown the opened PO in the current view. onStart runs again on return
     * from a file picker or another screen, and must then keep what the user changed since.
     */
    private boolean openedPOShown = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_upload_po_dashboard, container, false);
        mContext = getActivity();
        // token and orgId must be read before initviews, because the fetches it starts send them.
        token = SharedPreferencesData.getSharedPrefStringValue(mContext, "token");
        orgId = SharedPreferencesData.getSharedPrefStringValue(mContext, "orgId");
        initviews(view);
        return view;
    }

    /**
     * Binds the views and seeds each spinner adapter with its prompt at row 0, which is why
     * onItemSelected subtracts 1 from a position. It then starts the three list fetches and wires
     * the listeners. The adapters are not set on the spinners here; the fetch results set them.
     */
    private void initviews(View view) {
        upload_po_selectAccount_Spinner = (Spinner) view.findViewById(R.id.upload_po_selectAccount);
        upload_po_selectBranch_Spinner = (Spinner) view.findViewById(R.id.upload_po_selectBranch);
        upload_po_selectAccountManager_spinner = (Spinner) view.findViewById(R.id.upload_po_selectAccountManager);
        upload_po_submitBtn = (Button) view.findViewById(R.id.upload_po_submitButton);
        galleryImagebtn = (ImageButton) view.findViewById(R.id.galleryImageButton);
        cameraImagebtn = (ImageButton) view.findViewById(R.id.cameraImageButton);
        pdfImagebtn = (ImageButton) view.findViewById(R.id.pdfImageButton);
        accountManagerLYT = (LinearLayout) view.findViewById(R.id.accountManagerLayout);
        onBehalfOfCB = (CheckBox) view.findViewById(R.id.onBehalfOfCheckbox);
        uploadDocumentImgview = (Button) view.findViewById(R.id.uploadDocumentImageview);
        filesLayout = (LinearLayout) view.findViewById(R.id.filesLayout);
        revealFrameLayout = (RevealFrameLayout)view.findViewById(R.id.revealFrameLayout);

        mRevealView = (CardView) view.findViewById(R.id.reveal_items);
        // Starts invisible to match hidden = true.
        mRevealView.setVisibility(View.INVISIBLE);
        selectBranchAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_accountmanagertext, R.id.upload_po_spinnerTextview);
        selectBranchAdapter.add(getResources().getString(R.string.select_branch));
        accountManagerAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_accountmanagertext, R.id.upload_po_spinnerTextview);
        accountManagerAdapter.add(getResources().getString(R.string.select_account_manager));
        selectAccountAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_accountmanagertext, R.id.upload_po_spinnerTextview);
        selectAccountAdapter.add(getResources().getString(R.string.select_account));

        accountNameTV = (TextView) view.findViewById(R.id.accountName);
        branchNameTV = (TextView) view.findViewById(R.id.branchName);
        accountManagerTV = (TextView) view.findViewById(R.id.accountManager);

        upLoadPOPOJOselectAccountArrayList = new ArrayList<UpLoadPOPOJO>();
        upLoadPOAccountmanagerPOJOArrayList = new ArrayList<UpLoadPOPOJO>();
        upLoadPOselectBranchPOJOArrayList = new ArrayList<UpLoadPOPOJO>();

        // Toggling shows or hides the manager picker and records "Y" or "N". A box never touched
        // leaves onbehalf empty, and checkValidation treats that as "N".
        onBehalfOfCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    accountManagerLYT.setVisibility(View.VISIBLE);
                    accountManagerTV.setVisibility(View.VISIBLE);
                    onbehalf = "Y";
                } else {
                    accountManagerLYT.setVisibility(View.GONE);
                    accountManagerTV.setVisibility(View.GONE);
                    onbehalf = "N";
                }
            }
        });

        // The three fetches run at once, each with its own progress dialog. The branch fetch sends
        // an empty account id before any account is chosen.
        if (MobileConnectivity.CheckInternet(mContext)) {
            new getAllAccountByOrgId().execute();
            new getAllBranchsByAccountId().execute("");
            new getAllAccountManagers().execute();

        }else {
            Toast.makeText(mContext,"Please check your internet connection, and try again.",Toast.LENGTH_SHORT).show();
        }

        // Touching the open panel, or the frame around it, closes the panel. Returning false lets
        // the view's own touch handling run as well.
        mRevealView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!hidden) {
                    revealAnimation();
                }
                return false;
            }
        });

        revealFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!hidden) {
                    revealAnimation();
                }
                return false;
            }
        });

        uploadDocumentImgview.setOnClickListener(this);
        galleryImagebtn.setOnClickListener(this);
        cameraImagebtn.setOnClickListener(this);
        pdfImagebtn.setOnClickListener(this);
        upload_po_submitBtn.setOnClickListener(this);
        filesLayout.setOnClickListener(this);

        // All three spinners share onItemSelected, which tells them apart by parent id.
        upload_po_selectAccount_Spinner.setOnItemSelectedListener(this);
        upload_po_selectBranch_Spinner.setOnItemSelectedListener(this);
        upload_po_selectAccountManager_spinner.setOnItemSelectedListener(this);

        uploadFileMap = new HashMap<>();
        // A fresh view holds none of the opened PO's state, so onStart must show it again.
        openedPOShown = false;
    }

    /**
     * Maps a spinner row to an id. Each picker ignores its first callback, since a spinner reports
     * its initial row on its own, and shifts later positions by one for the prompt row. For
     * example, with accounts [A, B] the adapter holds [prompt, A, B], so picking B at position 2
     * reads list entry 1.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
        if (parent.getId() == R.id.upload_po_selectAccount) {
            accountCheck++;
            if (accountCheck > 1) {
                position = position - 1;
                // After the shift, the prompt row becomes -1, and this check keeps it from being
                // read as an account.
                if (upLoadPOPOJOselectAccountArrayList.size() > 0 && position >= 0) {
                    accountId = upLoadPOPOJOselectAccountArrayList.get(position).accountId;
                    // A branch picked for the previous account does not belong to this one.
                    accountBranchId = "";
                    Log.e(TAG, "namee : " + upLoadPOPOJOselectAccountArrayList.get(position).account);
                    if (MobileConnectivity.CheckInternet(mContext)) {
                        // Loading the new account's branches refills the branch picker, and that
                        // load resets branchCheck.
                        new getAllBranchsByAccountId().execute(upLoadPOPOJOselectAccountArrayList.get(position).accountId);
                    }else {
                        Toast.makeText(mContext,"Please check your internet connection, and try again.",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }else if(parent.getId() == R.id.upload_po_selectBranch){
            try {
                // With exactly one branch, populateBranchJSON adds no prompt row, so the position
                // is already the list index.
                if (upLoadPOselectBranchPOJOArrayList.size() == 1) {
                    accountBranchId = upLoadPOselectBranchPOJOArrayList.get(position).accountBranchId;
                }
                branchCheck++;
                // Only callbacks after the first since the last branch load map a choice.
                if (branchCheck > 1) {
                    position = position - 1;
                    if (upLoadPOselectBranchPOJOArrayList.size() > 0) {
                        // The position is shifted for the prompt here. An index the list lacks
                        // throws and is caught below, keeping whatever accountBranchId already
                        // held.
                        accountBranchId = upLoadPOselectBranchPOJOArrayList.get(position).accountBranchId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(parent.getId() == R.id.upload_po_selectAccountManager){
            managerCheck++;
            if (managerCheck > 1) {
                position = position - 1;
                // Choosing the prompt row (position 0, shifted to -1) leaves accountManagId
                // unchanged.
                if (upLoadPOAccountmanagerPOJOArrayList.size() > 0 && position >= 0) {
                    accountManagId = upLoadPOAccountmanagerPOJOArrayList.get(position).accountManagerId;
                }
            }
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Status "1" shows the PO read-only with both buttons hidden. Status "2" shows it and loads
     * its ids so checkValidation sends an update. Any other status only reveals the name labels.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
        Bundle bundle = this.getArguments();

        if(bundle != null && !openedPOShown){
            openedPOShown = true;
            String status = bundle.getString("status");
            String account = bundle.getString("account");
            String branch = bundle.getString("branch");
            String accountManager = bundle.getString("accountManager");
            String poID = bundle.getString("poID");
            String accountManagerID = bundle.getString("accountManagerID");
            String accountID = bundle.getString("accountID");
            String branchID = bundle.getString("branchID");

            accountNameTV.setVisibility(View.VISIBLE);
            branchNameTV.setVisibility(View.VISIBLE);

            if(status != null && !status.equals("") && status.equals("1")){
//            PO is uploaded
                selectAccountAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_accountmanagertext, R.id.upload_po_spinnerTextview);
                // New adapters replace the fields, and only the branch spinner gets its adapter
                // here. Names that a fetch adds after this point go after the opened PO's entry.
                selectBranchAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_accountmanagertext, R.id.upload_po_spinnerTextview);
                accountManagerAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_accountmanagertext, R.id.upload_po_spinnerTextview);

                selectAccountAdapter.add(account);

                selectBranchAdapter.add(branch);
                upload_po_selectBranch_Spinner.setAdapter(selectBranchAdapter);

                // A manager given as the text "null" shows as "N/A".
                if(accountManager.equals("null")){
                    accountManagerAdapter.add("N/A");
                }else {
                    accountManagerAdapter.add(accountManager);
                }

                onBehalfOfCB.setChecked(true);
                accountManagerLYT.setVisibility(View.VISIBLE);
                accountManagerTV.setVisibility(View.VISIBLE);
                // Disabling every picker and the checkbox, and hiding both buttons, leaves the PO
                // view-only.
                upload_po_selectAccount_Spinner.setEnabled(false);
                upload_po_selectBranch_Spinner.setEnabled(false);
                upload_po_selectAccountManager_spinner.setEnabled(false);
                onBehalfOfCB.setEnabled(false);

                upload_po_submitBtn.setEnabled(false);
                uploadDocumentImgview.setEnabled(false);

                upload_po_submitBtn.setVisibility(View.GONE);
                uploadDocumentImgview.setVisibility(View.GONE);

                // A placeholder card at key 0 stands for the stored file. Because the map is no
                // longer empty, the upload button refuses a second file.
                setEditAttachmentLayout(mContext,0,"Uploaded PO",R.drawable.attach_document2);

            }else if(status != null && !status.equals("") && status.equals("2")){
//            PO can be edited
            selectAccountAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_accountmanagertext, R.id.upload_po_spinnerTextview);
            selectBranchAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_accountmanagertext, R.id.upload_po_spinnerTextview);
            accountManagerAdapter = new ArrayAdapter<String>(mContext, R.layout.custom_accountmanagertext, R.id.upload_po_spinnerTextview);
            selectAccountAdapter.add(account);

            selectBranchAdapter.add(branch);
            upload_po_selectBranch_Spinner.setAdapter(selectBranchAdapter);

            if(accountManager.equals("null")){
                accountManagerAdapter.add("N/A");
            }else {
                accountManagerAdapter.add(accountManager);
            }

            onBehalfOfCB.setChecked(true);
            accountManagerLYT.setVisibility(View.VISIBLE);
            accountManagerTV.setVisibility(View.VISIBLE);

            // The ids come from the arguments rather than from spinner picks, so the PO can be
            // resubmitted without touching the pickers. An empty fileExtension means no new file
            // is sent unless one is attached after the placeholder is cancelled.
            accountBranchId = branchID;
            accountId = accountID;
            accountManagId = accountManagerID;
            uploadPoId = poID;
            fileExtension = "";
            onbehalf = "Y";
            // Routes checkValidation to the update request.
            editPOStatus = "1";

            setEditAttachmentLayout(mContext,0,"Uploaded PO",R.drawable.attach_document2);

        }
    }
    }

    /**
     * Closes the reveal panel if it is open, then routes a successful result by request code. Code
     * 6 comes from the document picker, 4 from the gallery, and 5 carries an isImage flag and the
     * image uri wrapped in binders in its extras. Documents go through getFileDetail and are
     * copied at send time; images are compressed first. Results that are not RESULT_OK are
     * ignored.
     */
    @TargetApi(value = Build.VERSION_CODES.KITKAT)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (!hidden) {
            revealAnimation();
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6) {
                Uri uri = result.getData();
                getFileDetail(uri, "SD/Doc", R.drawable.attach_document2);
            } else if (requestCode == 2) {
                Uri uri = result.getData();
                getFileDetail(uri, "SD/Doc", R.drawable.attach_text);
            } else if (requestCode == 3) {
                Uri uri = result.getData();
                getFileDetail(uri, "SD/Doc", R.drawable.attach_document2);
            } else if (requestCode == 4) {
                Uri uri = result.getData();
                try {
                    // FileUtil.from turns the content uri into a File the compressor can read. An
                    // IOException is logged and no card is added.
                    File actualImage = FileUtil.from(mContext, uri);
                    customCompressImage(actualImage, uri, R.drawable.attach_gallery2);
                } catch (IOException e) {
                    e.printStackTrace();
                    String errorMessage = Log.getStackTraceString(e);
                    CheckSaveLog.checkToWriteFile(mContext, errorMessage);
                }
            } else if (requestCode == 5) {
                boolean isImage = (boolean) ((ObjectWrapperForBinder) result.getExtras().getBinder("isImage")).getData();
                if (isImage) {
                    Uri uri = (Uri) ((ObjectWrapperForBinder) result.getExtras().getBinder("imageUri")).getData();
                    try {
                        File actualImage = FileUtil.from(mContext, uri);
                        customCompressImage(actualImage, uri, R.drawable.attach_camera);
                    } catch (IOException e) {
                        e.printStackTrace();
                        String errorMessage = Log.getStackTraceString(e);
                        CheckSaveLog.checkToWriteFile(mContext, errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Scales the image to at most 640x480 as WebP at quality 100 into the public Pictures
     * directory, then registers it. filePath points at the compressed copy for upload, while the
     * card keeps the original uri for preview and the original name for the duplicate check. A
     * null file is ignored; any failure is logged and adds no card.
     */
    public void customCompressImage(File actualImage, Uri uri, int resImage) {
        if (actualImage != null) {
            try {
                File compressedImage = new Compressor.Builder(mContext)
                        .setMaxWidth(640.0f)
                        .setMaxHeight(480.0f)
                        .setQuality(100)
                        .setCompressFormat(Bitmap.CompressFormat.WEBP)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .build()
                        .compressToFile(actualImage);
                if (compressedImage.getPath() != null) {
                    // Clearing myDir marks the attachment as ready to send from filePath, with no
                    // copy step.
                    myDir = null;
                    filePath = compressedImage.getPath();
                    Log.e(TAG, "filePath : " + filePath);
                    String filename = FileUtil.getFileName(mContext, uri);
                    fileExtension = "webp";
                    if (!fileIsAlreadySelected(uploadFileMap, filename)) {
                        // The key is the current size, so the first file gets 0.
                        int RId = uploadFileMap.size();
                        setAttachmentLayout(mContext, RId, uri, filename, resImage);
                    } else {
                        Toast.makeText(mContext, "File already selected.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String errorMessage = Log.getStackTraceString(e);
                CheckSaveLog.checkToWriteFile(mContext, errorMessage);
            }
        }
    }


    /**
     * Inflates a card for the file, adds it to filesLayout and stores under key RId an UploadPOJO
     * built from the arguments plus the current myDir and filePath, so those fields must already
     * describe this file. The card's views take RId as their view id, and the listeners read it
     * back to find the entry.
     */
    private void setAttachmentLayout(Context mContext, int RId, Uri uri, String fileName, int res) {
        Log.e(TAG, "RId " + RId + uri + fileName + res);
        View uploadView = LayoutInflater.from(mContext).inflate(R.layout.upload_cardview, null);
        TextView fileNameTV = (TextView) uploadView.findViewById(R.id.FileNameTextView);
        ImageView uploadIV = (ImageView) uploadView.findViewById(R.id.editUploadImageView);
        RelativeLayout uploadPORLYT = (RelativeLayout) uploadView.findViewById(R.id.uploadPORelativeLayout);
        final ImageButton cancelIB = (ImageButton) uploadView.findViewById(R.id.editCancelUploadImageButton);

        cancelIB.setId(RId);
        uploadPORLYT.setId(RId);

        fileNameTV.setText(fileName);
        uploadIV.setImageResource(res);
        cancelIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = cancelIB.getId();
                cancelFile(id);
            }
        });
        filesLayout.addView(uploadView);
        UploadPOJO uploadPOJO = new UploadPOJO();
        uploadPOJO.setUri(uri);
        uploadPOJO.setFileName(fileName);
        uploadPOJO.setUploadView(uploadView);
        uploadPOJO.setFileDir(myDir);
        uploadPOJO.setFilePath(filePath);

        uploadFileMap.put(RId, uploadPOJO);
        // Leaves imageUri at the uri of key size - 1.
        for (int i = 0; i < uploadFileMap.size(); i++) {
            imageUri = uploadFileMap.get(i).getUri();
        }

        uploadPORLYT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview decodes the uri as a bitmap through MediaStore. If decoding throws
                // or returns null, billBitmap stays null and a toast says no image is available.
                int id = uploadPORLYT.getId();
                Uri uri = uploadFileMap.get(id).getUri();
                if (uri != null) {
                    try {
                        billBitmap = null;
                        billBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (billBitmap != null) {
                        new BillImageDialog(mContext, billBitmap).showDialog();
                    } else {
                        Toast.makeText(mContext, "Image not available", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Builds the same card as setAttachmentLayout, but for the stored file of an opened PO. The
     * entry has no uri or file name, so fileIsAlreadySelected never matches it, and
     * checkValidation drops it when no new file is attached. Clicking this card opens no preview.
     */
    private void setEditAttachmentLayout(Context mContext, int RId, String fileName, int res) {
        Log.e(TAG, "RId " + RId);
        View uploadView = LayoutInflater.from(mContext).inflate(R.layout.upload_cardview, null);
        TextView fileNameTV = (TextView) uploadView.findViewById(R.id.FileNameTextView);
        ImageView uploadIV = (ImageView) uploadView.findViewById(R.id.editUploadImageView);
        RelativeLayout uploadPORLYT = (RelativeLayout) uploadView.findViewById(R.id.uploadPORelativeLayout);
        final ImageButton cancelIB = (ImageButton) uploadView.findViewById(R.id.editCancelUploadImageButton);

        cancelIB.setId(RId);
        uploadPORLYT.setId(RId);

        fileNameTV.setText(fileName);
        uploadIV.setImageResource(res);
        cancelIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = cancelIB.getId();
                cancelFile(id);
            }
        });
        filesLayout.addView(uploadView);
        UploadPOJO uploadPOJO = new UploadPOJO();
        uploadPOJO.setUploadView(uploadView);
        uploadPOJO.setFileDir(myDir);
        uploadPOJO.setFilePath(filePath);

        uploadFileMap.put(RId, uploadPOJO);
        for (int i = 0; i < uploadFileMap.size(); i++) {
            imageUri = uploadFileMap.get(i).getUri();
        }

        String fileUrl = "https://sd-portal.example/sd/ws/uploadPo/downloadFile/" + uploadPoId + "?token=" + token;

        uploadPORLYT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPORLYT.getId();
            }
        });

    }

    /**
     * Asks for confirmation before removing the file. On OK, the card and its map entry are
     * removed; Cancel leaves everything as it was.
     */
    private void cancelFile(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Do you want to cancel this file?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                View uploandView = uploadFileMap.get(id).getUploadView();
                Log.e(TAG, "index : " + id);
                filesLayout.removeView(uploandView);
                uploadFileMap.remove(id);
                // Only one file is attached, so none is left to send.
                fileExtension = "";
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * A linear scan that compares display names only, so two different files with the same name
     * count as one. Entries without a name never match.
     */
    private boolean fileIsAlreadySelected(HashMap<Integer, UploadPOJO> uploadFileMap, String filename) {
        boolean flag = false;
        for (HashMap.Entry<Integer, UploadPOJO> entry : uploadFileMap.entrySet()) {
            UploadPOJO uploadPOJO = entry.getValue();
            if (filename.equals(uploadPOJO.getFileName())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * dirPath is a directory name such as "SD/Doc".
     */
    private void getFileDetail(Uri uri, String dirPath, int res) {
        // Records the extension for the request and creates the target directory now. A null
        // filePath tells callMultipartService to copy the content from the uri into myDir at send
        // time.
        fileExtension = FileUtil.getFileExtension(mContext, uri);
        String filename = FileUtil.getFileName(mContext, uri);
        myDir = FileUtil.createDir(dirPath);
        this.filePath = null;
        if (!fileIsAlreadySelected(uploadFileMap, filename)) {
            int RId = uploadFileMap.size();
            setAttachmentLayout(mContext, RId, uri, filename, res);
        } else {
            Toast.makeText(mContext, "File already selected.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the picker panel with a circular reveal. Opening grows the radius from 0 to the
     * larger of the panel's width and height; closing runs the reverse and hides the panel when it
     * ends. Below Lollipop the support animator's reverse() gives the closing animation; from
     * Lollipop the platform animator is built with swapped radii. Any failure is logged.
     */
    public void revealAnimation() {
        try {
            int cx = (mRevealView.getLeft() + mRevealView.getRight());
            int cy = mRevealView.getBottom();

            int radius = Math.max(mRevealView.getWidth(), mRevealView.getHeight());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                SupportAnimator animator =
                        ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, radius);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(800);

                SupportAnimator animator_reverse = animator.reverse();

                // hidden flips at once on opening but only when a closing animation ends, so the
                // panel stays visible while it shrinks.
                if (hidden) {
                    mRevealView.setVisibility(View.VISIBLE);
                    animator.start();
                    hidden = false;
                } else {
                    animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                        @Override
                        public void onAnimationStart() {

                        }

                        @Override
                        public void onAnimationCancel() {

                        }

                        @Override
                        public void onAnimationRepeat() {

                        }

                        @Override
                        public void onAnimationEnd() {
                            mRevealView.setVisibility(View.INVISIBLE);
                            hidden = true;
                        }
                    });
                    animator_reverse.start();
                }
            } else {
                if (hidden) {

                    Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, radius);
                    mRevealView.setVisibility(View.VISIBLE);
                    anim.start();
                    hidden = false;
                } else {
                    Animator anim = android.view.ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, radius, 0);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mRevealView.setVisibility(View.INVISIBLE);
                            hidden = true;
                        }
                    });
                    anim.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            String errorMessage = Log.getStackTraceString(e);
            CheckSaveLog.checkToWriteFile(mContext, errorMessage);
        }
    }

    /**
     * The upload button opens the panel only while no file is attached, which keeps one file per
     * PO. The gallery and file buttons start their pickers, and submit runs checkValidation.
     * Exceptions, such as no app to handle the gallery intent, are printed and end the click.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.uploadDocumentImageview:
                    if (uploadFileMap.size() == 0) {
                        revealAnimation();
                    } else {
                        ToastMessage.show(mContext, "File already added.");
                    }
                    break;
                case R.id.galleryImageButton:
                    new ChooseFile().browseGallery();
                    break;
                case R.id.pdfImageButton:
                    new ChooseFile().browseFile();
                    break;
                case R.id.upload_po_submitButton:
                    checkValidation();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the pickers whose results onActivityResult handles: code 6 for any file, code 4 for
     * gallery images.
     */
    private class ChooseFile {
        public void browseFile() {
            try {
                Intent intent = new Intent();
                intent.setType("*/*");

                // Before KitKat, a chooser over ACTION_GET_CONTENT is used. From KitKat on,
                // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE is used, so the result can be opened
                // as a stream.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 6);
                } else {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 6);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
            }
        }

        public void browseGallery() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Parses an array of objects with "account" and "accountId". Names are appended after the
     * adapter's existing rows and ids go to the parallel list, then the adapter is set. The list
     * is cleared but the adapter is not, so the prompt stays at row 0. A missing key throws
     * JSONException to the caller.
     */
    private void populateSelectAccountJSON(String result) throws JSONException {
        if (result != null) {
            JSONArray accountArray = new JSONArray(result);
            upLoadPOPOJOselectAccountArrayList.clear();
            for (int i = 0; i < accountArray.length(); i++) {
                UpLoadPOPOJO upLoadPOPOJO = new UpLoadPOPOJO();
                JSONObject accountObject = accountArray.getJSONObject(i);
                String getaccount = accountObject.getString("account");
                String getaccountId = accountObject.getString("accountId");

                upLoadPOPOJO.account = getaccount;
                upLoadPOPOJO.accountId = getaccountId;

                selectAccountAdapter.add(getaccount);
                upLoadPOPOJOselectAccountArrayList.add(upLoadPOPOJO);
            }

            upload_po_selectAccount_Spinner.setAdapter(selectAccountAdapter);
        }
    }

    /**
     * Replaces both the list and the adapter. The prompt is added only for two or more branches:
     * [X, Y] gives rows [prompt, X, Y]. A single branch X gives row 0 = X, which onItemSelected
     * handles through its size == 1 case. An empty array leaves the picker empty.
     */
    private void populateBranchJSON(String result) throws JSONException {
        if (result != null) {
            JSONArray selectBranchArray = new JSONArray(result);
            upLoadPOselectBranchPOJOArrayList.clear();
            selectBranchAdapter.clear();
            if (selectBranchArray.length() > 1) {
                selectBranchAdapter.add(getResources().getString(R.string.select_branch));
            }
            for (int i = 0; i < selectBranchArray.length(); i++) {
                UpLoadPOPOJO upLoadPOPOJO = new UpLoadPOPOJO();
                JSONObject selectBranchObject = selectBranchArray.getJSONObject(i);
                String getprojectName = selectBranchObject.getString("projectName");
                String getaccountBranchId = selectBranchObject.getString("accountBranchId");

                upLoadPOPOJO.projectName = getprojectName;
                upLoadPOPOJO.accountBranchId = getaccountBranchId;

                selectBranchAdapter.add(getprojectName);
                upLoadPOselectBranchPOJOArrayList.add(upLoadPOPOJO);
            }

            upload_po_selectBranch_Spinner.setAdapter(selectBranchAdapter);
        }
    }

    /**
     * Fetches the accounts for orgId off the main thread and fills the account picker.
     * doInBackground returns null on any exception, and onPostExecute reports that as no response.
     */
    private class getAllAccountByOrgId extends AsyncTask<String, Void, String[]> {
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... strings) {

            String resultData[] = null;
            try {
                String URL = "https://sd-portal.example/sd/ws/getAllAccountByOrgId";

                String paramKeys[] = {"token", "orgId"};
                String paramsValues[] = {token, orgId};

                String response = ServiceCall.initializeClient(mContext, URL, paramKeys, paramsValues);
                // pasreResponse yields the status at index 0 and the payload at index 1, as
                // onPostExecute reads them.
                resultData = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String result[]) {
            progressDialog.dismiss();
            try {
                if (result != null) {
                    String status = result[0];
                    // With any other status, the account adapter is never set on the spinner.
                    if (status.equals("1")) {
                        populateSelectAccountJSON(result[1]);
                    }
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                // JSON errors from populateSelectAccountJSON also end here.
                Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Takes the account id as its only argument and fills the branch picker. With status "1" the
     * list is replaced and branchCheck reset, so the callback from the new adapter is skipped.
     * With another status the current adapter is set again. A null result changes nothing and
     * shows no message.
     */
    private class getAllBranchsByAccountId extends AsyncTask<String, Void, String[]> {
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... strings) {

            String ID = strings[0];
            String resultData[] = null;
            try {
                String URL = "https://sd-portal.example/sd/ws/getAllBranchsByAccountId";

                String paramKeys[] = {"token", "accountId"};
                String paramsValues[] = {token, ID};

                String response = ServiceCall.initializeClient(mContext, URL, paramKeys, paramsValues);
                resultData = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String result[]) {
            progressDialog.dismiss();
            if (result != null) {
                try {
                    String status = result[0];
                    if (status.equals("1")) {
                        branchCheck = 0;
                        populateBranchJSON(result[1]);
                    } else {
                        upload_po_selectBranch_Spinner.setAdapter(selectBranchAdapter);
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Parses objects with "accountManagerId" and "accountManager" into the parallel list. The
     * adapter is not cleared, so its prompt stays at row 0 and names follow it. A missing key
     * throws JSONException to the caller.
     */
    private void populateAccountManagerJSON(String result) throws JSONException {
        if (result != null) {
            JSONArray accountManagerArray = new JSONArray(result);
            upLoadPOAccountmanagerPOJOArrayList.clear();
            for (int i = 0; i < accountManagerArray.length(); i++) {
                UpLoadPOPOJO upLoadPOPOJO = new UpLoadPOPOJO();
                JSONObject accountManagerObject = accountManagerArray.getJSONObject(i);
                String getaccountManagerId = accountManagerObject.getString("accountManagerId");
                String accountManager = accountManagerObject.getString("accountManager");

                upLoadPOPOJO.accountManagerId = getaccountManagerId;
                upLoadPOPOJO.accountManager = accountManager;

                accountManagerAdapter.add(accountManager);
                upLoadPOAccountmanagerPOJOArrayList.add(upLoadPOPOJO);
            }
            upload_po_selectAccountManager_spinner.setAdapter(accountManagerAdapter);
        }
    }

    /**
     * Fetches every account manager using only the token. As with the account fetch, a null result
     * shows a retry message and a bad payload shows an admin message. Any other status sets the
     * manager adapter as it stands.
     */
    private class getAllAccountManagers extends AsyncTask<String, Void, String[]> {
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... strings) {

            String resultData[] = null;
            try {
                String URL = "https://sd-portal.example/sd/ws/getAllAccountManagers";

                String paramKeys[] = {"token"};
                String paramsValues[] = {token};

                String response = ServiceCall.initializeClient(mContext, URL, paramKeys, paramsValues);
                resultData = CommonParse.pasreResponse(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(String result[]) {
            progressDialog.dismiss();
            try {
                if (result != null) {
                    String status = result[0];
                    if (status.equals("1")) {
                        populateAccountManagerJSON(result[1]);
                    } else {
                        upload_po_selectAccountManager_spinner.setAdapter(accountManagerAdapter);
                    }
                } else {
                    ToastMessage.show(mContext, "Unable to get response, please try again.");
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "Please contact to admin.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks connectivity, then the choices in order: account, branch, the manager when on behalf,
     * and a file for a new PO. It toasts the first one missing. It then builds the parallel
     * parameters, with the extension at index 5 under "image", and sends them to the save request
     * or, for an opened editable PO, the update request. For example, a new PO not on behalf with
     * a gallery picture sends onBehalfOf "N", accountManagId as it stands (possibly empty) and
     * image "webp".
     */
    private void checkValidation() {
        if(MobileConnectivity.CheckInternet(mContext)) {

            if(editPOStatus.equals("1")) {
                if(onbehalf.equals("null") || onbehalf.equals("")){
                    onbehalf = "N";
                }
                if(accountId.equals("")){
                    Toast.makeText(mContext,"Please select account",Toast.LENGTH_SHORT).show();
                }else if(accountBranchId.equals("")){
                    Toast.makeText(mContext,"Please select branch",Toast.LENGTH_SHORT).show();
                }else if(onbehalf.equals("Y") && (accountManagId.equals("") || accountManagId.equals("null"))){
                    Toast.makeText(mContext, "Please select account manager", Toast.LENGTH_SHORT).show();
                }else {

                    // Edit requests add uploadPoId as a seventh parameter.
                    paramKeys = new String[]{"token", "onBehalfOf (Y/N)", "accountManagId", "accountId", "accountBranchId", "image", "uploadPoId"};
                    paramValues = new String[]{token, onbehalf, accountManagId, accountId, accountBranchId, fileExtension, uploadPoId};

                    // Without a new file, the placeholder entry for the stored file is removed.
                    // callMultipartService then takes its no-file branch and sends image as "N".
                    if(fileExtension.equals("") || fileExtension.equals("null")){
                        uploadFileMap.clear();
                    }

                    String URL = "https://sd-portal.example/sd/ws/updateUploadPo";

                    callMultipartService(URL);
                }
            }else{
                if(onbehalf.equals("null") || onbehalf.equals("")){
                    onbehalf = "N";
                }
                if(accountId.equals("")){
                    Toast.makeText(mContext,"Please select account",Toast.LENGTH_SHORT).show();
                }else if(accountBranchId.equals("")){
                    Toast.makeText(mContext,"Please select branch",Toast.LENGTH_SHORT).show();
                }else if(onbehalf.equals("Y") && (accountManagId.equals("") || accountManagId.equals("null"))){
                    Toast.makeText(mContext, "Please select account manager", Toast.LENGTH_SHORT).show();
                }else if(fileExtension.equals("")){
                    Toast.makeText(mContext, "Please upload the file", Toast.LENGTH_SHORT).show();
                }else{
                    paramKeys = new String[]{"token", "onBehalfOf (Y/N)", "accountManagId", "accountId", "accountBranchId", "image"};
                    paramValues = new String[]{token, onbehalf, accountManagId, accountId, accountBranchId, fileExtension};

                    String URL = "https://sd-portal.example/sd/ws/saveUploadPo";

                    callMultipartService(URL);
                }
            }
        }else {
            Toast.makeText(mContext,"Please check your internet connection, and try again.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns each attached entry into a path. A compressed image uses its filePath; a document is
     * first copied from its uri into its directory under its own name. Parallel arrays of paths
     * and uris go with the parameters into UploadData, and UploadFileAsyncTask performs the
     * request. Failures are logged through CheckSaveLog and nothing is sent.
     */
    private void callMultipartService(String URL) {
        try {
            UploadPOJO uploadPOJO;
            int uploadFilesSize = uploadFileMap.size();
            if (uploadFilesSize != 0) {
                String[] fileNameArr = new String[uploadFilesSize];
                Uri[] uriArr = new Uri[uploadFilesSize];
                for (int i = 0; i < uploadFilesSize; i++) {
                    String fileName = uploadFileMap.get(i).getFileName();
                    File fileDir = uploadFileMap.get(i).getFileDir();
                    Uri uri = uploadFileMap.get(i).getUri();
                    String filePath = uploadFileMap.get(i).getFilePath();
                    if (filePath != null) {
                        fileNameArr[i] = filePath;
                        uriArr[i] = uri;
                    } else {
                        File saveFile = FileUtil.checkFileExist(fileDir, fileName);
                        boolean flag = FileUtil.copyFileStream(saveFile, uri, mContext);
                        // If the copy fails, slot i stays null in both arrays.
                        if (flag) {
                            fileNameArr[i] = saveFile.getPath();
                            uriArr[i] = uri;
                        }
                    }
                }
                uploadPOJO = UploadData.setUploadDataArr(URL, fileNameArr, uriArr, paramKeys, paramValues);
            } else {
                fileUploadStatus = "N";
                // With no files, index 5 ("image") becomes "N" and no file arrays are passed.
                paramValues[5] = fileUploadStatus;
                uploadPOJO = UploadData.setUploadDataArr(URL, null, null, paramKeys, paramValues);
            }
            UploadFileAsyncTask uploadFileAsyncTask = new UploadFileAsyncTask(mContext, uploadPOJO);
            uploadFileAsyncTask.execute();

        } catch (Exception e) {
            String errorMessage = Log.getStackTraceString(e);
            CheckSaveLog.checkToWriteFile(mContext, errorMessage);
        }
    }


    /**
     * Shows a CustomDisclaimerDialog with the message, which neither the back key nor an outside
     * touch can dismiss. After show, its window is stretched to fill the screen.
     */
    private void showDisclaimerPopUP(String msg) {
        final CustomDisclaimerDialog Dialog = new CustomDisclaimerDialog(mContext, msg);
        Dialog.setCancelable(false);
        Dialog.setCanceledOnTouchOutside(false);
        Dialog.show();
        Window window = Dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            System.out.println("Starting download");
        }

        @Override
        protected String doInBackground(String... f_url) {
            String file_url = null;
            try {
                String url = f_url[0];
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return file_url;
        }

        @Override
        protected void onPostExecute(String file_url) {
            System.out.println("Downloaded");
            Log.e(TAG, "file_url : " + file_url);
        }
    }

}
