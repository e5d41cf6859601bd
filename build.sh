#!/bin/bash
# Run by pom.xml with the test class path CP and the compiler's KCP.
set -e
T=$PWD/target
jar_of() { tr : '\n' <<<"$KCP" | grep "/$1-"; }
kc() {
  java -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -Xskip-metadata-version-check \
  -jvm-target 1.8 -module-name business -classpath "$CP" -Xplugin="$(jar_of kotlin-android-extensions)" \
  -P plugin:org.jetbrains.kotlin.android:package=com.zenledor.android.mm.business \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" "$@"
}
rm -rf "$T/aar-x" "$T/gen" "$T/kapt" "$T/kotlin-classes" "$T/test-kotlin"
RES=() PKG=()
for a in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  # androidx 1.0 repeats the support library's resources: its R classes are made from theirs.
  [[ -d $d/res && $a != */androidx.* ]] && RES+=(-S "$d/res")
  PKG+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p "$T/gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${PKG[*]}")" -J "$T/gen" -F "$T/resources.ap_"
SRC="$(find src/main/java stubs/main -name '*.kt') $T/gen"
K=plugin:org.jetbrains.kotlin.kapt3
kc -Xplugin="$(jar_of kotlin-annotation-processing-gradle)" -P $K:aptMode=stubsAndApt -P $K:correctErrorTypes=true \
  -P $K:sources="$T/kapt/sources" -P $K:classes="$T/kapt/classes" -P $K:stubs="$T/kapt/stubs" \
  -P $K:apclasspath="$(jar_of arouter-compiler)" -P $K:apOption=AROUTER_MODULE_NAME=business \
  -d "$T/kapt/classes" $SRC
kc -d "$T/kotlin-classes" $SRC "$T/kapt/sources"
cp -r "$T/kotlin-classes/." "$T/classes"
javac -nowarn -encoding UTF-8 -cp "$CP" -d "$T/classes" $(find "$T/gen" "$T/kapt/sources" -name '*.java')
kc -Xfriend-paths="$T/classes" -d "$T/test-kotlin" $(find src/test/java stubs/test -name '*.kt')
cp -r "$T/test-kotlin/." "$T/test-classes"
mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zenledor.android.mm.business\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" >"$T/test-classes/com/android/tools/test_config.properties"
