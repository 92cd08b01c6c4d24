#!/usr/bin/env bash
# Makes the stand-in HttpsStub's key, unless it is there already: a PKCS12 keystore holding one
# self-signed certificate for the three server names in stubs/hosts. The tests trust it as their
# trust store (surefire's argLine). Usage: keystore.sh KEYSTORE PASSWORD [KEYTOOL]
set -euo pipefail
ks=$1 pass=$2 keytool=${3:-keytool}
[[ -f $ks ]] && exit 0
mkdir -p "$(dirname "$ks")"
rm -f "$ks.tmp"
"$keytool" -genkeypair -noprompt -keystore "$ks.tmp" -storetype PKCS12 -storepass "$pass" \
  -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=config-server.example \
  -ext SAN=dns:config-server.example,dns:webservices.vendor.example,dns:receipts.example
mv "$ks.tmp" "$ks"
