package com.wavefar.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.longyou.changwutuan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture at the intent's data Uri to the largest centred region of aspectX:aspectY,
 * scaled to outputX x outputY when "scale" is set. Save writes it in "outputFormat" to
 * EXTRA_OUTPUT and answers RESULT_OK with that Uri in the extras. A source that cannot be read
 * ends with RESULT_CANCELED at once.
 */
public class CropImage extends Activity {

	Bitmap _bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bitmap source = null;
		try {
			InputStream is = getContentResolver().openInputStream(intent.getData());
			source = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
		}
		if (source == null) {
			finish();
			return;
		}

		int aspectX = intent.getIntExtra("aspectX", 1);
		int aspectY = intent.getIntExtra("aspectY", 1);
		int width = source.getWidth();
		int height = width * aspectY / aspectX;
		if (height > source.getHeight()) {
			height = source.getHeight();
			width = height * aspectX / aspectY;
		}
		_bitmap = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);
		if (intent.getBooleanExtra("scale", false)) {
			_bitmap = Bitmap.createScaledBitmap(_bitmap, intent.getIntExtra("outputX", width),
					intent.getIntExtra("outputY", height), true);
		}

		setContentView(R.layout.cropimage);
		((ImageView) findViewById(R.id.image)).setImageBitmap(_bitmap);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Save();
			}
		});
	}

	void Save() {
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(output.getPath());
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			_bitmap.compress(Bitmap.CompressFormat.valueOf(getIntent().getStringExtra("outputFormat")),
					100, out);
			out.close();
		} catch (IOException e) {
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra(MediaStore.EXTRA_OUTPUT, output);
		setResult(RESULT_OK, data);
		finish();
	}
}
