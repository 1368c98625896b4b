# Build step (run by Maven in generate-sources): unpacks the AAR libraries, makes R with aapt,
# and makes the TLS trust store and hosts file that point the app's hosts at this machine.
set -e
T=$(pwd)/target
R=$T/generated-sources/r
mkdir -p "$T/classes" "$T/test-classes" "$R" "$T/aar/x" "$T/tls"

# 1. AARs: classes into the class folders, resources beside them (once, until the list changes).
list=$(ls "$T/aar/main" "$T/aar/test" 2>/dev/null)
if [ "$(cat "$T/aar/stamp" 2>/dev/null)" != "$list" ]; then
    for kind in main test; do
        dest=$T/classes
        [ $kind = test ] && dest=$T/test-classes
        for aar in "$T/aar/$kind"/*.aar; do
            [ -f "$aar" ] || continue
            x=$T/aar/x/$(basename "$aar" .aar)
            rm -rf "$x"; mkdir -p "$x"
            (cd "$x" && jar xf "$aar")
            [ -f "$x/classes.jar" ] && (cd "$dest" && jar xf "$x/classes.jar" && rm -f META-INF/MANIFEST.MF)
            for f in "$x"/res/values*/*.xml; do
                [ -f "$f" ] && sed -i 's/<id name="\([^"]*\)"[ ]*\/>/<item type="id" name="\1"\/>/g' "$f"
            done
        done
    done
    echo "$list" > "$T/aar/stamp"
fi

# 2. R for the app and for every library package that has resources.
packages=""
resdirs=""
for aar in "$T/aar/main"/*.aar; do
    x=$T/aar/x/$(basename "$aar" .aar)
    if [ -s "$x/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$p"
    fi
    [ -d "$x/res" ] && resdirs="$resdirs -S $x/res"
done
aapt package -f -m --auto-add-overlay --custom-package com.sz.housearrest \
    --extra-packages "$packages" -M "$T/manifest/AndroidManifest.xml" -S src/main/res $resdirs \
    -I /usr/share/android-framework-res/framework-res.apk -J "$R" -F "$T/app-resources.ap_"

# 3. TLS for the stand-in server, trusted by the app's JVM, and the hosts it answers for.
if [ ! -f "$T/tls/trust.p12" ]; then
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=app.example \
        -ext SAN=dns:app.example,dns:service.example,dns:checkin-service.example,dns:portal.example,dns:localhost \
        -keystore "$T/tls/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
    keytool -exportcert -alias server -keystore "$T/tls/server.p12" -storepass changeit -file "$T/tls/server.cer"
    keytool -importcert -noprompt -alias server -file "$T/tls/server.cer" -keystore "$T/tls/trust.p12" \
        -storetype PKCS12 -storepass changeit
fi
echo "${STANDIN_ADDRESS:-127.0.0.1} app.example service.example checkin-service.example portal.example localhost" > "$T/tls/hosts"
