#!/usr/bin/env bash
# Run by the build before compiling: Maven puts no AAR on a class path, so this unpacks the AARs
# that maven-dependency-plugin copied, puts their classes on the main or test class path, and links
# the app's and the libraries' resources with Debian's aapt into R and a resource apk for Robolectric.
set -euo pipefail
t=target
rm -rf $t/aar/x $t/generated-sources/r
mkdir -p $t/aar/x $t/classes $t/test-classes $t/generated-sources/r
res=()
pkgs=()
for aar in $t/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/x/$name
    unzip -qo "$aar" -d "$dir"
    if [ -f "$t/aar/main/$name.aar" ]; then
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    else
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/test-classes
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
