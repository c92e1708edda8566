#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/<scope>: their classes go to target/classes
# (test scope: target/test-classes), their resources and this app's go through Debian's aapt,
# which writes R (final ids) to target/generated-sources/r and the resource table to target/resources.ap_.
set -e
cd target
res=() packages=()
for aar in aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=aar/unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    classes=classes
    [ "$scope" = test ] && classes=test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    if [ "$scope" = compile ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
mkdir -p generated-sources/r
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J generated-sources/r -F resources.ap_
