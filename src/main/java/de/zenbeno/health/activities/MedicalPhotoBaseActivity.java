package de.zenbeno.health.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.dialogs.ImageViewDialog;
import de.zenbeno.health.util.FileUtil;

import java.io.IOException;

/**
 * Page of a card of one contact (extra "Contact"): a description, notes, and photos of the card
 * taken with the camera. Photos are stored in app storage under getFilename() and listed from the
 * subclass's image table. A tap opens a photo, a long tap deletes it.
 */
public abstract class MedicalPhotoBaseActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final int CAMERA_REQUEST = 1;

    protected EditText notesText;
    protected TextView descText;
    protected MedContact contact;
    private GridView imageGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_photo);
        notesText = (EditText) findViewById(R.id.notes_edit);
        descText = (TextView) findViewById(R.id.desc_text);
        imageGrid = (GridView) findViewById(R.id.image_grid);
        imageGrid.setOnItemClickListener(this);
        imageGrid.setOnItemLongClickListener(this);
        contact = (MedContact) getIntent().getSerializableExtra("Contact");

        findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showImages();
    }

    @Override
    protected void onPause() {
        storeNotes(notesText.getText().toString());
        super.onPause();
    }

    private void showImages() {
        imageGrid.setAdapter(new ArrayAdapter<String>(this, 0,
                EncryptedDBAdapter.getInstance(this).getImages(contact, getImageTable())) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                try {
                    image.setImageBitmap(FileUtil.getSquaredImage(getContext(), getItem(position)));
                } catch (IOException e) {
                    image.setImageBitmap(null);
                }
                return image;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // Without an output file the camera hands back the picture in the "data" extra.
            String fileName = getFilename();
            FileUtil.saveBitmap(this, (Bitmap) data.getExtras().get("data"), fileName);
            savePath(fileName);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is built for no image resource; the stored photo is set once it shows.
        ImageViewDialog dialog = new ImageViewDialog(this, R.layout.dialog_image, 0);
        dialog.show();
        try {
            ((ImageView) dialog.findViewById(R.id.image)).setImageDrawable(
                    FileUtil.getDrawableImage(this, (String) parent.getItemAtPosition(position)));
        } catch (IOException e) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final String fileName = (String) parent.getItemAtPosition(position);
        new AlertDialog.Builder(this).setMessage(R.string.med_delete_photo)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EncryptedDBAdapter.getInstance(MedicalPhotoBaseActivity.this).removeImage(fileName, getImageTable());
                        FileUtil.deleteFile(getFileStreamPath(fileName).getPath());
                        showImages();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
        return true;
    }

    /**
     * Name of the next photo: the table and one more than its highest id, so it is free.
     */
    public String getFilename() {
        return getImageTable() + "_" + (EncryptedDBAdapter.getInstance(this).getHighestImageID(getImageTable()) + 1) + ".jpg";
    }

    public void savePath(String path) {
        EncryptedDBAdapter.getInstance(this).addImageFileName(contact, path, getImageTable());
    }

    public abstract void storeNotes(String notes);

    public abstract String getImageTable();
}
