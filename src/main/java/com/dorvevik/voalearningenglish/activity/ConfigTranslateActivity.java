// Placeholder until the translation-language screen lands with the lists issue; the audio details'
// translation sheet opens it.
package com.dorvevik.voalearningenglish.activity;

public class ConfigTranslateActivity extends androidx.appcompat.app.AppCompatActivity {
}
