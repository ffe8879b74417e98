/*
 * Shows a three-column grid of puzzles and routes taps to the other screens. The list is rebuilt
 * in every onResume from the built-in maps and the custom maps in custom_game.xml; a "continue"
 * entry is put first when save.xml holds a saved game. A main-looper Handler then refreshes the
 * RecyclerView. Tapping an entry starts GameActivity, or first offers GamePathActivity when the
 * game has steps; long-pressing deletes the saved game or a custom game. Toolbar icons go back,
 * open CreateActivity, or show a dialog for reading, studying or rating the app.
 */
package org.vv.game.hrd;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.LinkedList;

import org.vv.business.MapLoader;
import org.vv.game.hrd.databinding.ActivityMainBinding;
import org.vv.game.hrd.databinding.GvItemBinding;
import org.vv.vo.Game;

public class MainActivity extends AppCompatActivity {

	ActivityMainBinding binding;
	Handler handler;
	MyItemAdapter adapter;
	/**
	 * Message code for a list refresh; it is the only code the handler acts on.
	 */
	private static final int UPDATE_DATA = 4097;
	float density;

	public MainActivity() {

	}

	@Override
	protected void onResume() {
		// Reloading on every resume picks up games created or deleted on other screens and a newly
		// written save.
		super.onResume();
		adapter.setGames(initData());
		handler.sendEmptyMessage(UPDATE_DATA);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		binding = ActivityMainBinding.inflate(getLayoutInflater());
		super.onCreate(savedInstanceState);
		setContentView(binding.getRoot());
		// The callback runs on the main thread, so notifyDataSetChanged happens on the UI thread.
		handler = new Handler(Looper.getMainLooper(), new MyHandlerCallback());
		binding.toolbar.setTitle("");
		setSupportActionBar(binding.toolbar);
		binding.ivBack.setOnClickListener(v -> {
			finish();
			// Backward navigation slides right; forward screens use the left-slide animations.
			overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
		});
		density = getResources().getDisplayMetrics().density;
		binding.ivCreate.setOnClickListener(v -> {
			Intent intent = new Intent(this, CreateActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
		});

		binding.ivStudy.setOnClickListener(v -> {
			SelectAlert dialog = new SelectAlert(MainActivity.this, new SelectAlert.ISelectListener() {

				@Override
				public void readClick() {
					Intent intent = new Intent(MainActivity.this, ReadActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
				}

				@Override
				public void examClick() {
					Intent intent = new Intent(MainActivity.this, StudyActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
				}

				@Override
				public void starClick() {
					final String appPackageName = getPackageName();
					// Any exception, such as no app handling the market: URI, is turned into a
					// toast.
					try {
						Intent gotoGooglePlay = new Intent(Intent.ACTION_VIEW);
						gotoGooglePlay.setData(Uri.parse("market://details?id=" + appPackageName));
						startActivity(gotoGooglePlay);
					} catch (Exception anfe) {
						Toast.makeText(MainActivity.this, getString(R.string.no_market_install), Toast.LENGTH_SHORT).show();
					}
				}
			});
			dialog.show();
		});

		GridLayoutManager manager = new GridLayoutManager(this, 3);
		binding.recyclerView.setLayoutManager(manager);
		// The adapter starts empty and is filled by onResume, which runs after onCreate.
		adapter = new MyItemAdapter();
		binding.recyclerView.setAdapter(adapter);

	}

	private LinkedList<Game> initData() {
		// The list from MapLoader.read is extended in place with the custom games and the continue
		// entry.
		LinkedList<Game> games = MapLoader.read();
		LinkedList<Game> customGames = MapLoader.readCustom(new File(getFilesDir(), "custom_game.xml"));
		games.addAll(customGames);
		File file = new File(getFilesDir(), "save.xml");
		if (SaveGame.hasSaveGame(file)) {
			// The id "-1" is what the long-press handler looks for to delete the save.
			Game continueGame = new Game("-1", "繼續", null, "s-1.png", 0, null, false);
			games.addFirst(continueGame);
		}
		return games;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
	}

	private static class VH extends RecyclerView.ViewHolder {
		GvItemBinding binding;

		public VH(GvItemBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}

	class MyItemAdapter extends RecyclerView.Adapter<VH> {

		LinkedList<Game> games = new LinkedList<>();

		public void setGames(LinkedList<Game> games) {
			this.games = games;
		}

		@Override
		public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			GvItemBinding binding = GvItemBinding.inflate(LayoutInflater.from(MainActivity.this), parent, false);
			return new VH(binding);
		}

		@Override
		public void onBindViewHolder(@NonNull VH holder, int position) {
			Game game = games.get(holder.getAdapterPosition());
			// Custom thumbnails are read from the app's files directory; built-in ones come from
			// the simple asset folder.
			if (game.isCustom()) {
				Uri uri = Uri.parse("file:///" + new File(getFilesDir(), game.getThumbImgName()).getAbsolutePath());
				holder.binding.ivGame.setImageURI(uri);
			} else {
				Uri uri = Uri.parse("asset:///simple/" + game.getThumbImgName());
				holder.binding.ivGame.setImageURI(uri);
			}

			holder.binding.tvName.setText(game.getName());
			// Step counts map to bands 0-49, 50-99 and 100-149. Anything else, including 150 and
			// above or a negative count, gets difficulty3; for example, 120 gives difficulty2.
			if (game.getStepCount() >= 0 && game.getStepCount() < 50) {
				holder.binding.tvDifficult.setText(R.string.difficulty0);
			} else if (game.getStepCount() >= 50 && game.getStepCount() < 100) {
				holder.binding.tvDifficult.setText(R.string.difficulty1);
			} else if (game.getStepCount() >= 100 && game.getStepCount() < 150) {
				holder.binding.tvDifficult.setText(R.string.difficulty2);
			} else {
				holder.binding.tvDifficult.setText(R.string.difficulty3);
			}
			holder.itemView.setOnClickListener(v -> {
				// Games without a step list go straight to play; otherwise a dialog offers play or
				// the automatic path screen.
				if (game.getSteps() == null) {
					Intent intent = new Intent(MainActivity.this, GameActivity.class);
					intent.putExtra("step", game);
					startActivity(intent);
					overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
				} else {
					GameSelectAlert dialog = new GameSelectAlert(MainActivity.this, new GameSelectAlert.ISelectListener() {

						@Override
						public void gameClick() {
							Intent intent = new Intent(MainActivity.this, GameActivity.class);
							intent.putExtra("step", game);
							startActivity(intent);
							overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
						}

						@Override
						public void autoClick() {
							Intent intent = new Intent(MainActivity.this, GamePathActivity.class);
							intent.putExtra("step", game);
							startActivity(intent);
							overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
						}
					});
					dialog.show();
				}
			});
			holder.itemView.setOnLongClickListener(v -> {
				// For the continue entry, the save file is deleted and the entry is removed by its
				// current position before the refresh is posted.
				if (game.getId().equals("-1")) {
					File file = new File(getFilesDir(), "save.xml");
					if (file.exists()) {
						file.delete();
					}
					games.remove(holder.getAdapterPosition());
					handler.sendEmptyMessage(UPDATE_DATA);
				}

				// Custom games are only removed after the user confirms in the dialog.
				if (game.isCustom()) {
					showDeleteAlert(game);
				}
				return true;
			});
		}

		@Override
		public int getItemCount() {
			return games.size();
		}
	}

	class MyHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(@NonNull Message msg) {
			if (msg.what == UPDATE_DATA) {
				adapter.notifyDataSetChanged();
			}
			return true;
		}
	}

	private void showDeleteAlert(Game game) {
		// The custom layout is set on the window after show(), replacing the dialog's own content.
		AlertDialog dlg = new AlertDialog.Builder(this, R.style.dialog).create();
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_delete);

		TextView txvOk = window.findViewById(R.id.btn_delete);
		txvOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The entry is removed from the XML first, then its thumbnail file is deleted. The
				// same object is then removed from the adapter's list and a refresh is posted.
				MapLoader.removeCustomGame(new File(getFilesDir(), "custom_game.xml"), game.getId());
				// 再刪除圖片
				File f = new File(getFilesDir(), game.getThumbImgName());
				if (f.exists()) {
					f.delete();
				}
				adapter.games.remove(game);
				handler.sendEmptyMessage(UPDATE_DATA);
			}
		});

		TextView txvCancel = window.findViewById(R.id.btn_cancel);
		txvCancel.setOnClickListener(v -> dlg.cancel());
	}
}
