package com.bratebex.satelliteskill5;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lukedeighton.wheelview.WheelView;
import com.lukedeighton.wheelview.adapter.WheelAdapter;

import java.util.Random;

/**
 * Quiz screen: shows a wheel of SDG icons, one of them the right answer for the current scene, and
 * records the guess for Outro.
 */
public class SDGScrollWheel extends AppCompatActivity {
    private String sceneNUMBER;
    private String sceneNumberString;
    private String text;
    // used to store values in shared preferences
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Entries must match drawable resource names and follow the same order as sdgFullNames, since
     * one index selects both.
     */
    private String[] sdgNames = new String[] { "onenopoverty", "twonohungar", "threegoodhealth", "fourqualityeducation", "fivegenderequality", "sixcleanwater",
                                            "sevenrewableenergy", "eightgoodjobs", "nineinnovation", "tenreducediniqualities", "elevensustaincities", "twelveresponsibleconsumption",
                                            "thirteenclimateaction", "fourteenlifebelowwater", "fifteenlifeonland", "sixteenpeaceandjustice", "seventeenpartnership"};
    private int[] sdgFullNames = new int[]{ R.string.sdg1, R.string.sdg2, R.string.sdg3, R.string.sdg4, R.string.sdg5, R.string.sdg6,R.string.sdg7, R.string.sdg8, R.string.sdg9,
                                            R.string.sdg10, R.string.sdg11, R.string.sdg12, R.string.sdg13, R.string.sdg14, R.string.sdg15, R.string.sdg16, R.string.sdg17};
    /**
     * Number of wheel slots and answers. It must not exceed the 17 SDGs, or createRandomNumber can
     * never find an unused index.
     */
    int size = 6;
    private WheelView wheelView;
    private TextView sdgTextView;
    private String[] colors = {"#FF7333", "#EAFF33", "#33FF3D", "#33EFFF", "#4A33FF", "#FF33DE", "#FF7333", "#EAFF33", "#33FF3D", "#33EFFF", "#4A33FF", "#FF33DE",
                                "#EAFF33", "#33FF3D", "#33EFFF", "#4A33FF", "#FF33DE" };
    private int sceneSDG = 5;
    private int guessedSDG = 100;
    private int correctSDG =100;
    private int[] wheelSDGs;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdgscroll_wheel);


        sceneNUMBER = getIntent().getStringExtra("com.bratebex.satelliteskill5.SCENE_NUMBER");
        // A missing scene extra makes toString throw, and setup stops here with the wheel left
        // empty.
        try{
            sceneNumberString = sceneNUMBER.toString();
        }catch(Exception e){
            return;
        }

        wheelView = findViewById(R.id.wheelview);
        wheelView.setWheelItemCount(size);


        sdgTextView = findViewById(R.id.sdgTextView);

        // string resource ids of the 17 SDG full names
        sdgFullNames = new int[]{ R.string.sdg1, R.string.sdg2, R.string.sdg3, R.string.sdg4, R.string.sdg5, R.string.sdg6,R.string.sdg7, R.string.sdg8, R.string.sdg9,
                R.string.sdg10, R.string.sdg11, R.string.sdg12, R.string.sdg13, R.string.sdg14, R.string.sdg15, R.string.sdg16, R.string.sdg17};

        BitmapDrawable[] bitmapDrawables = new BitmapDrawable[size];
        ShapeDrawable[] shapeDrawable = new ShapeDrawable[size];

        // call this method which decides what answers are shown on the wheel.
        randomiseAnswers();

        // Sets the label for slot 0 and counts it as the guess, so an untouched wheel submits the
        // first slot.
        sdgTextView.setText(this.sdgFullNames[this.wheelSDGs[0]]);
        guessedSDG = this.wheelSDGs[0];

        for (int i = 0; i < size; i++) {
            // getIdentifier resolves the drawable by name at runtime, so renaming a drawable
            // breaks this lookup without a compile error.
            int resId = getResources().getIdentifier(sdgNames[this.wheelSDGs[i]], "drawable", getPackageName());
            Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
            bitmapDrawables[i] = new BitmapDrawable(getResources(), bm);
        }

        wheelView.setAdapter(new WheelAdapter(){

            @Override
            public Drawable getDrawable(int position) {
                return bitmapDrawables[position];
            }


            @Override
            public int getCount() {
                return size;
            }
        });

        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener(){
            @Override
            public void onWheelItemClick(WheelView parent, int position, boolean isSelected) {

            }
        });


        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectListener(){


            @Override
            public void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position) {
                guessedSDG = wheelSDGs[position];
                sdgTextView.setText(getString(sdgFullNames[wheelSDGs[position]]));
            }



            });

            wheelView.setOnWheelAngleChangeListener(new WheelView.OnWheelAngleChangeListener(){
                @Override
                public void onWheelAngleChange(float angle) {
                    Log.e("Angle", String.valueOf(angle));
                }
            });
    }

    public void loadOutro(View view){

        pref = getSharedPreferences("com.android.app.users", 0);
        editor = pref.edit();


        // Both values are saved before Outro starts; apply() updates the in-memory copy at once,
        // so Outro reads them even before the disk write ends.
        editor.putInt("guessedSDG", guessedSDG);
        editor.putInt("correctSDG", correctSDG);


        editor.apply();

        Log.e("SDG", "Guessed: " + String.valueOf(guessedSDG));
        Log.e("SDG", "Correct: " + String.valueOf(correctSDG));

        Intent i = new Intent(SDGScrollWheel.this, Outro.class);
        // pass through the scene number to the outro page
        i.putExtra("com.bratebex.satelliteskill5.SCENE_NUMBER", sceneNumberString);
        startActivityForResult(i, 1);

    }

    /**
     * Fills the wheel with size distinct SDG indices and guarantees the correct one is among them.
     */
    public void randomiseAnswers(){

        // creates the answer slots which will get populated.
        this.wheelSDGs = new int[size];
        // fills the integer array with some dummy values. 100 is not a true SDG.
        for(int i = 0; i < this.wheelSDGs.length; i++){
            // 100 lies outside 0–16, so placeholders never clash with a real index during the
            // duplicate check.
            this.wheelSDGs[i] = 100;
        }

        // populates the array with non-repeating values
        createTheArray(this.wheelSDGs);

        // we convert this number to its related SDG, as scenes don't match SDGs numerically.
        this.sceneSDG = convertSceneToSDG();
        // we store this value as it is the final result.
        this.correctSDG = this.sceneSDG;

        Boolean answerPresent = false;

        // now we check to see if this true value is present anywhere in our array.
        for(int i = 0; i < this.wheelSDGs.length; i++){
            if(this.sceneSDG==this.wheelSDGs[i]){
                answerPresent=true;
            }
        }

        // if it is not present, we add it.
        if(answerPresent==false){
            // The overwritten slot held a different index and the answer was absent, so the array
            // stays free of duplicates.
            Random rand = new Random();
            int randValue = rand.nextInt(this.wheelSDGs.length);
            // we add the answer to the array
            this.wheelSDGs[randValue] = this.sceneSDG;
            Log.e("Length","Answer Not Present, lets add it");
        }else{
            Log.e("Length","Answer Present");
        }

        String valuesArray="";
        for (int j : this.wheelSDGs) {
            valuesArray = valuesArray + " " + String.valueOf(j);
        }

        Log.e("Length", valuesArray);

    }

    /**
     * Builds the answers by filling each slot in turn; createRandomNumber checks against
     * wheelSDGs, so array must be that field.
     */
    private void createTheArray(int[] array){
        //code to get array of random numbers which doesn’t contain duplicates

        for( int i = 0; i < array.length; i++){
            array[i] = createRandomNumber();

            String valuesArray="";

            for (int j : this.wheelSDGs) {
                valuesArray = valuesArray + " " + String.valueOf(j);
            }
        }

    }

    // This method returns a random SDG index that is not already in the answer array.
    private int createRandomNumber(){
        Random rand = new Random();
        // Range is 0 to 16, one per entry of sdgFullNames.
        int num = rand.nextInt(this.sdgFullNames.length);
        for( int i = 0; i < this.wheelSDGs.length; i++){
            //recursive call of createRandomNumber function in case the random number is repeated
            if( num == wheelSDGs[i] ){
                num = createRandomNumber();
            }
        }
        return num;
    }

    // converts the scene number to its true SDG value, based on our string dictionary.
    private int convertSceneToSDG(){
        // A scene text not listed below yields 0.
        int result=0;
        if(sceneNumberString.equals("one")){
            result=1;
        }
        else if(sceneNumberString.equals("two")){
            result=5;
        }
        else if(sceneNumberString.equals("three")){
            result=14;
        }
        else if(sceneNumberString.equals("four")){
            result=10;
        }
        else if(sceneNumberString.equals("five")){
            result=6;
        }
        else if(sceneNumberString.equals("six")){
            result=2;
        }
        else if(sceneNumberString.equals("seven")){
            result=11;
        }
        else if(sceneNumberString.equals("eight")){
            result=12;
        }

        return result;
    }
}
