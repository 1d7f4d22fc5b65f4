#!/usr/bin/env bash
# Starts the online lookup stand-in (LookupStub.java) in the background on 127.0.0.1:443 and :80.
# The first run makes, with keytool, a self-signed certificate for the services' host names
# (target/stub/stub.p12) and a trust store holding it (target/stub/trust.p12) that the test JVM
# is given, with a hosts file mapping those names to 127.0.0.1 (pom.xml's surefire argLine).
# Prints the stub's process id; the requests it served go to target/stub/requests.log.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/stub
mkdir -p "$dir"
if [ ! -f "$dir/trust.p12" ]; then
  names=$(tr ' ' '\n' < src/test/hosts | grep -v -e '^127' -e '^localhost$' | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=music.163.com" \
    -ext "SAN=$names" -keystore "$dir/stub.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
  keytool -exportcert -rfc -alias stub -keystore "$dir/stub.p12" -storepass changeit -file "$dir/stub.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file "$dir/stub.crt" -keystore "$dir/trust.p12" -storetype PKCS12 \
    -storepass changeit >/dev/null 2>&1
fi
java stubs/LookupStub.java stubs/catalog "$dir/stub.p12" changeit "$dir/requests.log" >"$dir/stub.log" 2>&1 &
echo $!
for _ in $(seq 50); do grep -q "lookup stub on" "$dir/stub.log" 2>/dev/null && exit 0; sleep 0.2; done
cat "$dir/stub.log" >&2
exit 1
