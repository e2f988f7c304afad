/*
 * Settings screen for the lake wallpaper, built on the shared landscape activity. It wires a
 * background spinner and four seek bars to a CustomSettings object; each change is copied into the
 * running LakeSideEngine's settings and then saved. Choosing a bundled background applies it at
 * once. A downloadable background needs unlocked settings and is fetched into a folder on external
 * storage, and downloadComplete records its path. setValues pushes the saved values back into the
 * widgets, so populateSpinners must run before it.
 */
package com.fenrovo.lakeside;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.glwallpaper.OpenGLActivity;
import com.fenrovo.landscapewallpaper.LandscapeActivity;
import com.fenrovo.opengl.Image;

import java.io.File;
import java.util.ArrayList;

public class GLActivity extends LandscapeActivity {

    public LakeSideEngine lse;
    public CustomSettings cs;
    public TextView txtWaveSize, txtBackground, txtBalloonCount
            , txtParticleCount, txtDistance;
    public SeekBar sbWaveSize, sbParticleCount, sbBalloonCount, sbDistance;

    public Spinner spnBackground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place during that call.
        engineClass = LakeSideEngine.class;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initRenderer() {
        super.initRenderer();
        // The cast holds only while le is built from engineClass, which onCreate sets to
        // LakeSideEngine.
        lse = (LakeSideEngine)le;
    }

    /**
     * Text views are looked up again on every call, but the spinner and seek bars get their
     * listeners only once, because the null checks skip them on later calls.
     */
    public void populateSpinners() {
        super.populateSpinners();

        if(spnBackground == null) {
            spnBackground = (Spinner)findViewById(R.id.spnBackground);
            spnBackground.setPrompt("Select Location");
            spnBackground.setAdapter(new ArrayAdapter(this
                    ,R.layout.spinner_line, getStringArray(Helper.images)));
            spnBackground.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Setting an adapter or a selection can fire this callback without user
                    // action, so any selection within 600 ms of the activity's start time is
                    // ignored; with activityStartTime 10000, an event at uptime 10400 is dropped
                    // and one at 10700 is handled.
                    if(activityStartTime > SystemClock.uptimeMillis() - 600) {
                        //for spinner auto select
                        Log.d("wallpaper", "spinner auto select");
                        return;
                    }
                    // Clamps the position to the last image so that indexing Helper.images cannot
                    // go out of range.
                    if(position >= Helper.images.length)
                        position = Helper.images.length-1;
                    Image img = Helper.images[position];
                    setBackground(img.imageId);
                }
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });
        }

        txtWaveSize = (TextView)findViewById(R.id.txtWaveSize);
        if(sbWaveSize == null) {
            sbWaveSize = (SeekBar)findViewById(R.id.sbWaveSize);
            sbWaveSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Wave size is the only seek bar here that checks the unlock flag; the other
                    // three save without it.
                    if(settings.unlockSettings) {
                        cs.waveSize = seekBar.getProgress();
                        lse.cs.waveSize = cs.waveSize;
                        cs.save();
                    } else {
                        Toast.makeText(GLActivity.this
                                , getString(R.string.lockedSettings)
                                , Toast.LENGTH_LONG).show();
                        // Pushes the stored values back into the widgets, so the bar snaps back to
                        // the saved wave size.
                        setValues();//keeps sb from moving
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    //not used
                }

                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    txtWaveSize.setText(getString(R.string.waveSize) + ": " + progress);
                }
            });
        }

        txtParticleCount = (TextView)findViewById(R.id.txtParticleCount);
        if(sbParticleCount == null) {
            sbParticleCount = (SeekBar)findViewById(R.id.sbParticleCount);
            sbParticleCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Unlike the other bars, this one does not copy the value into lse.cs; it only
                    // calls saveSettings.
                    cs.particleCount = seekBar.getProgress();
                    saveSettings();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    //not used
                }

                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    txtParticleCount.setText(getString(R.string.particleCount) + ": " + progress);
                }
            });
        }

        txtBalloonCount = (TextView)findViewById(R.id.txtBalloonCount);
        if(sbBalloonCount == null) {
            sbBalloonCount = (SeekBar)findViewById(R.id.sbBalloonCount);
            sbBalloonCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    cs.balloonCount = seekBar.getProgress();
                    lse.cs.balloonCount = cs.balloonCount;
                    // Besides copying the field, the engine is told the new count directly through
                    // setBalloonCount.
                    lse.setBalloonCount(cs.balloonCount);
                    cs.save();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    //not used
                }

                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    txtBalloonCount.setText(getString(R.string.balloonCount) + ": " + progress);
                }
            });
        }

        txtDistance = (TextView)findViewById(R.id.txtDistance);
        if(sbDistance == null) {
            sbDistance = (SeekBar)findViewById(R.id.sbDistance);
            sbDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {
                    cs.distance = seekBar.getProgress();
                    lse.cs.distance = cs.distance;
                    cs.save();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                    //not used
                }

                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    txtDistance.setText(getString(R.string.distance) + ": " + progress);
                }
            });
        }

    }

    /**
     * Throws a NullPointerException if populateSpinners has not run, since the seek bars and the
     * spinner are only assigned there.
     */
    public void setValues() {
        super.setValues();
        sbWaveSize.setProgress(cs.waveSize);
        sbParticleCount.setProgress(cs.particleCount);
        sbDistance.setProgress(cs.distance);
        sbBalloonCount.setProgress(cs.balloonCount);
        // Helper.bgPosition turns the stored background id back into a spinner position, the
        // reverse of the Helper.images[position].imageId lookup in the listener.
        spnBackground.setSelection(Helper.bgPosition(cs.background));
    }

    /**
     * Opens a market URI with ACTION_VIEW in whatever app handles it.
     */
    public void btnUnlockSettingsClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.fenrovo.lakesidefull"));
        startActivity(intent);
    }

    /**
     * Returns the lwpmaker folder under external storage; mkdirs leaves an existing folder as it
     * is, so repeated calls are harmless.
     */
    public String getLwpRoot() {
        File root = Environment.getExternalStorageDirectory();
        Log.d("fireworks", "root: " + root.getPath());
        File appRoot = new File(root.getPath() + "/lwpmaker");
        appRoot.mkdirs();
        return appRoot.getAbsolutePath();
    }

    /**
     * Deletes older downloads of the same image: the part before the first underscore is the
     * search key. For "lake_v3.jpg" the key is "lake", so every other file whose name contains
     * "lake" is removed and "lake_v3.jpg" itself is kept. A name with no underscore uses the whole
     * name as the key.
     */
    public void cleanPreviousVersions(String filePath) {
        String search = filePath.split("_")[0];
        File root = new File(getLwpRoot());
        File[] files = root.listFiles();
        // listFiles gives null when the folder can't be read; then there is nothing to delete.
        if(files == null)
            return;
        for(File file : files) {
            if(!file.getName().equals(filePath)
                    && file.getName().contains(search))
                file.delete();
        }
    }

    /**
     * Stores the path of the finished download as the background file; cs.background was already
     * set when the download started.
     */
    public void downloadComplete(String filePath) {
        super.downloadComplete(filePath);
        cs.bgFilePath = filePath;
        cs.save();
    }

    /**
     * A negative id does nothing, and so does an id that Helper.getImage does not find. A bundled
     * image (resourceId above -1) is saved at once with an empty file path. A downloadable one
     * needs unlocked settings; if its file is missing, older versions are deleted and an async
     * download starts, otherwise the existing file's path is saved.
     */
    public void setBackground(int bg) {
        if(bg > -1) {
            Image img = Helper.getImage(bg);
            if(img != null) {
                if(img.resourceId > -1) {
                    cs.background = bg;
                    cs.bgFilePath = "";
                    cs.save();
                } else {
                    if(cs.unlockSettings) {
                        // The id is set before the download even starts, but it is saved only by
                        // the later cs.save in downloadComplete or in the already-downloaded
                        // branch.
                        cs.background = bg;
                        try {
                            String imageTitle = "Downloading " + getString(img.nameStringId);
                            String filePath = img.filePath;
                            String full = "http://downloads.example/lwp/" + filePath;
                            File f = new File(this.getLwpRoot(), filePath);
                            if(!f.exists()) {
                                cleanPreviousVersions(filePath);
                                new OpenGLActivity.DownloadImageTask().execute(full, filePath, imageTitle);
                            } else {
                                Log.d("lakeside","file has already been downloaded");
                                cs.background = bg;
                                cs.bgFilePath = f.getAbsolutePath();
                                cs.save();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Toast.makeText(this
                                , getString(R.string.lockedDownloadableContent)
                                , Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Keeps the same order as the images array, so spinner position i names Helper.images[i].
     */
    public String[] getStringArray(Image[] images) {
        ArrayList<String> strings = new ArrayList<String>();
        for(Image img : images) {
            strings.add(getString(img.nameStringId));
        }
        String[] s = new String[strings.size()];
        return strings.toArray(s);
    }
}
