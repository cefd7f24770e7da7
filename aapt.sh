#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path (main and test output),
# compiles src/main/res with their res into target/resources.ap_ with Debian's aapt, writes R for
# the app and each library package, and tells Robolectric where the resources are.
set -euo pipefail
aars=$1; target=$2; here=$(cd "$(dirname "$0")" && pwd)
args=(); packages=()
for scope in main test; do
    out=$target/classes; [ $scope = test ] && out=$target/test-classes
    mkdir -p "$out"
    for aar in "$aars/$scope"/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"; mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$dir/classes.jar")
        [ $scope = main ] || continue
        [ -d "$dir/res" ] && args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/test-config/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$here/src/main/AndroidManifest.xml" -S "$here/src/main/res" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_custom_package=com.lanretec.salesanddistribution
PROPS
