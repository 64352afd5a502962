#!/usr/bin/env bash
# Android resource step of the Maven build (pom.xml, phase generate-sources), with Debian's aapt:
# puts the classes of the AARs that Maven copied to target/aars into target/classes, mends the
# library resources that aapt 1 cannot read, and links them with src/main/res into R.java for the
# app and for each library package, and into the resource package that Robolectric loads.
set -euo pipefail
target=$1
main=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar-res
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$unpacked" "$classes" "$gen"

res=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # -n: a project class of the same name (androidx PagerAdapter) is not overwritten
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -n "$jar" -d "$classes"
        done
        if [ -d "$dir/res" ]; then
            # aapt 1 knows no resources for API levels above its own (29)
            find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -r {} +
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
                -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
                -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
                -e 's|<attr format="[^"]*" \(name="android:\)|<attr \1|g' \
                -e 's|<dimen name="\([^"]*\)">\([-0-9.]*%\)</dimen>|<item type="dimen" format="fraction" name="\1">\2</item>|g' {} +
            find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -I "$framework" \
    -S "$main/res" "${res[@]}" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

# Robolectric reads the app's manifest and resources from this file on the class path.
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.samsung.android.videolist
PROPS
