#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin at generate-sources):
# unpacks the AARs onto the class paths, runs Debian's aapt over src/main/res and every AAR's res/
# (R.java, the binary resources apk), writes Robolectric's test_config.properties, and gathers the
# sources that compile (all of src/main/java but the pom's app.excluded list) into target/app-src.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
pkg=com.dorvevik.voalearningenglish
excluded="${1:-}"
fw=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aars"
(tr ':' '\n' < "$t/aars-main.txt"; echo) | sed '/^$/d' > "$t/aars-main.list"
tr ':' '\n' < "$t/aars-test.txt" | sed '/^$/d' | grep -vxF -f "$t/aars-main.list" > "$t/aars-test.list" || true

# 1. AARs: classes (and bundled jars) into target/classes, test-only ones into target/test-classes.
unpack() { # aar, classes dir
  local aar=$1 dir
  dir=$t/aars/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || true
    done
  fi
  echo "$dir"
}
: > "$t/aar-dirs.list"
while read -r aar; do unpack "$aar" "$t/classes" >> "$t/aar-dirs.list"; done < "$t/aars-main.list"
while read -r aar; do unpack "$aar" "$t/test-classes" > /dev/null; done < "$t/aars-test.list"

# 2. Resources: stage the app's res (aapt v1 has no navigation type: graphs go in as xml).
rm -rf "$t/res" && mkdir -p "$t/res"
cp -r "$base/src/main/res/." "$t/res/app"
if [ -d "$t/res/app/navigation" ]; then
  mkdir -p "$t/res/app/xml" && mv "$t/res/app/navigation/"* "$t/res/app/xml/" && rmdir "$t/res/app/navigation"
  grep -rl '@navigation/' "$t/res/app" | xargs -r sed -i 's#@navigation/#@xml/#g'
fi
args=(-S "$t/res/app")
libpkgs=()
while read -r dir; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    mkdir -p "$t/res/$(basename "$dir")"
    for sub in "$dir"/res/*; do
      case "$(basename "$sub")" in *-v3[0-9]*|*-v29) continue;; esac
      cp -r "$sub" "$t/res/$(basename "$dir")/"
    done
    # aapt v1 trips on shorthand <id/> and on format= on android: attributes.
    find "$t/res/$(basename "$dir")" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+)%</dimen>#<item type="dimen" format="float" name="\1">0.\2</item>#g' {} +
    find "$t/res/$(basename "$dir")" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    args+=(-S "$t/res/$(basename "$dir")")
  fi
  if [ -s "$dir/R.txt" ]; then
    libpkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < "$t/aar-dirs.list"
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
# The app's assets go into the resources apk, where Robolectric's AssetManager reads them.
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" -I "$fw" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --min-sdk-version 21 --target-sdk-version 34

# App R: nested classes made non-final, so each library's R can extend them.
appr=$t/generated-sources/r/${pkg//.//}/R.java
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$appr"
# R.navigation aliases the graphs staged as xml.
if [ -d "$base/src/main/res/navigation" ]; then
  nav="    public static final class navigation {"
  for f in "$base"/src/main/res/navigation/*.xml; do
    n=$(basename "$f" .xml); nav="$nav public static final int $n = xml.$n;"
  done
  sed -i "\$s/}\$/$nav }\n}/" "$appr"
fi
kinds=$(grep -o 'public static class [a-z_]*' "$appr" | awk '{print $4}')
for p in $(printf '%s\n' "${libpkgs[@]}" | sort -u); do
  [ "$p" = "$pkg" ] && continue
  d=$t/generated-sources/r/${p//.//}; mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends $pkg.R.$k {}"; done
    echo "}"; } > "$d/R.java"
done

# 3. Robolectric reads these (binary resources mode).
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$pkg
PROPS

# 4. TLS for the local replacement servers: a key pair for the host names in build/hosts, and a
# truststore holding its certificate (the pom's surefire argLine names both).
if [ ! -f "$t/tls/server.p12" ] || [ "$base/build/hosts" -nt "$t/tls/server.p12" ]; then
  rm -rf "$t/tls"
  mkdir -p "$t/tls"
  san=$(awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' "$base/build/hosts" | sed 's/,$//')
  keytool -genkeypair -alias local -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$san" -keystore "$t/tls/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias local -keystore "$t/tls/server.p12" -storepass changeit -file "$t/tls/server.cer"
  keytool -importcert -noprompt -alias local -file "$t/tls/server.cer" -keystore "$t/tls/trust.p12" \
    -storetype PKCS12 -storepass changeit
fi

# 5. The sources that compile: src/main/java less the pom's excluded list.
rm -rf "$t/app-src" && cp -r "$base/src/main/java" "$t/app-src"
for f in $excluded; do rm -f "$t/app-src/$f"; done
# assets ship on the class path for Robolectric.
[ -d "$base/src/main/assets" ] && mkdir -p "$t/classes/assets" && cp -r "$base/src/main/assets/." "$t/classes/assets/" || true
