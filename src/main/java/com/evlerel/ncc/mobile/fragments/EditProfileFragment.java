/*
 * Lets the user pick a logo image, crop it to a square, show it in imgLogo and keep it as base64
 * text in base64ImageValue. A chooser dialog starts either the camera or the gallery with
 * startActivityForResult. Each request code sends its result to its own branch in
 * onActivityResult. A camera bitmap is first saved to MediaStore by getImageUri so that it has a
 * Uri. Both sources then go through doCrop, and the crop result is the final image. When no crop
 * activity can be started, doWithoutCrop loads the picked image at full size instead.
 */
package com.evlerel.ncc.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.evlerel.R;
import com.evlerel.ncc.mobile.utils.others.FuncUtils;

import java.io.ByteArrayOutputStream;

public class EditProfileFragment extends Fragment {
    static EditProfileFragment fragmentFirst = null;
    View rootView;
    EditText etName, etAdd1, etAdd2, etDhaba, etMobile, etEmailID, etPassword;
    ImageView imgLogo;
    /**
     * Starts empty and is overwritten with the encoded form of the last cropped or directly loaded
     * bitmap; a failed pick leaves the previous value.
     */
    String base64ImageValue="";
    /**
     * The three request codes must stay distinct, because onActivityResult routes each result by
     * this code alone.
     */
    private static final int PICK_FROM_CAMERA = 0x000001;
    private static final int PICK_FROM_FILE = 0x000002;
    private static final int CROP_REQ = 0x000003;
    EditText etCity;
    EditText etState;
    EditText etPin;
    String url;

    /**
     * Every call returns a new fragment object; the static field keeps the newest.
     */
    public static EditProfileFragment newInstance() {
        fragmentFirst = new EditProfileFragment();
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        setUpViews();
        return rootView;
    }

    private void setUpViews() {

    }

    /**
     * Shows the current logo first, then builds one chooser dialog that every later tap on imgLogo
     * reopens. The url parameter hides the field of the same name.
     */
    private void setUpLogo(String url) {
        final String[] items = new String[]{"From Camera", "From SD Card"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, items);
        if (url != null)
        {
            // Only http and https addresses are fetched through AQuery, with its memory and file
            // caches both on. Any other non-null string, such as a local path, gets the no_image
            // drawable, just as null does.
            if (url.startsWith("http://") || url.startsWith("https://")) {//online images
                AQuery aq = new AQuery(getActivity());
                aq.id(imgLogo).image(url, true, true);
            } else {//offline images
                imgLogo.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.no_image));
            }
        }
        else
        {
            imgLogo.setImageBitmap(BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.no_image));

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Image");
        // The item index follows the items array: 0 starts the camera, and any other index opens
        // the gallery picker.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
                        // The camera result bitmap is read back from the "data" extra in the
                        // PICK_FROM_CAMERA branch of onActivityResult.
                        intent.putExtra("return-data", true);
                        startActivityForResult(intent, PICK_FROM_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.cancel();
                } else {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_FROM_FILE);
                }
            }
        });

        // The dialog is created once here and shown again on each click, so its adapter and
        // listener are not rebuilt.
        final AlertDialog dialog = builder.create();
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
    }

    /**
     * Any result other than RESULT_OK, a cancel included, shows the "select other
     * image" notice. Gallery and camera results go on to doCrop, and a crop result is the final
     * bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_FROM_FILE) {
                try {
                    // A gallery result with no intent returns quietly, without the notice dialog.
                    if (data == null) { return; }
                    Uri mImageCaptureUri = data.getData();
                    doCrop(mImageCaptureUri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FuncUtils.showNotifyDialog(getActivity(), null, "Please select other image from either Gallery or Camera. This image could not be used!");
                }
            } else {
                try {
                    if (requestCode == PICK_FROM_CAMERA) {
                        // If data itself is null, this call throws and the catch below shows the
                        // notice. Extras that are null skip the step silently.
                        if (data.getExtras() != null) {
                            Bundle extras = data.getExtras();
                            Bitmap photo = (Bitmap) extras.get("data");
                            // The crop activity takes a Uri, not a bitmap, so the camera thumbnail
                            // is stored in MediaStore first.
                            Uri mImageCaptureUri = getImageUri(getActivity(), photo);
                            doCrop(mImageCaptureUri);
                        }
                    } else if (requestCode == CROP_REQ) {
                        // The crop result is the end of the chain: the bitmap is encoded first and
                        // then displayed. With null extras, both the logo and the base64 value
                        // stay as they were.
                        Bundle extras2 = data.getExtras();
                        if (extras2 != null) {
                            Bitmap photo = extras2.getParcelable("data");
                            base64ImageValue = FuncUtils.encodeTobase64(photo);
                            imgLogo.setImageBitmap(photo);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FuncUtils.showNotifyDialog(getActivity(), null, "Please select other image from either Gallery or Camera. This image could not be used!");
                }
            }
        } else {
            try {
                // The same notice is shown for a cancel or any failed result. The catch tries the
                // same dialog once more.
                FuncUtils.showNotifyDialog(getActivity(), null, "Please select other image from either Gallery or Camera. This image could not be used!");
            } catch (Exception ex) {
                ex.printStackTrace();
                FuncUtils.showNotifyDialog(getActivity(), null, "Please select other image from either Gallery or Camera. This image could not be used!");
            }
        }
    }

    /**
     * insertImage returns the new row's content Uri as a string, or null when the insert fails. A
     * null makes Uri.parse throw, and onActivityResult catches that and shows its notice. The
     * current time in milliseconds keeps each title unique.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "TiffinBox" + System.currentTimeMillis(), null);
        return Uri.parse(path);
    }

    /**
     * aspectX and aspectY are both 4, which makes a 1:1 square crop. "return-data" asks for the
     * cropped bitmap in the "data" extra, which the CROP_REQ branch reads.
     */
    private void doCrop(Uri mImageCaptureUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(mImageCaptureUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 4);
            intent.putExtra("aspectY", 4);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, CROP_REQ);
        } catch (Exception e) {
            // Any failure to start the crop activity, such as no app handling the action, falls
            // back to using the image uncropped.
            doWithoutCrop(mImageCaptureUri);
        }
    }

    /**
     * Reads the full-size bitmap through the content resolver. A failure is only logged, so the
     * logo and base64 value keep their earlier state.
     */
    private void doWithoutCrop(Uri uri) {
        try {
            Bitmap photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            base64ImageValue = FuncUtils.encodeTobase64(photo);
            imgLogo.setImageBitmap(photo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
