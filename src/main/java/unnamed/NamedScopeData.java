/*
 * A Scope value that pairs a required name with optional JSON data. Equality and hashing are both
 * built from the two fields.
 */
package unnamed;

import com.amazon.identity.auth.device.api.authorization.Scope;

import org.json.JSONObject;

public final class NamedScopeData implements Scope {
    public final String name;
    public final JSONObject scopeData;

    public NamedScopeData(String str, JSONObject jSONObject) {
        // A null name goes to Checks.fail; the throw null after it runs only if fail returns.
        if (str != null) {
            this.name = str;
            this.scopeData = jSONObject;
            return;
        }
        Checks.fail("Scope must have a name");
        throw null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so an instance of any other class, subclasses included,
        // is never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        NamedScopeData namedScopeData = (NamedScopeData) obj;
        String str = this.name;
        if (str == null) {
            if (namedScopeData.name != null) {
                return false;
            }
        } else if (!str.equals(namedScopeData.name)) {
            return false;
        }
        JSONObject jSONObject = this.scopeData;
        if (jSONObject == null) {
            if (namedScopeData.scopeData != null) {
                return false;
            }
        } else if (!jSONObject.equals(namedScopeData.scopeData)) {
            return false;
        } else {
            return true;
        }
        return true;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final JSONObject getScopeData() {
        return this.scopeData;
    }

    @Override
    public final int hashCode() {
        int i;
        String str = this.name;
        int i3 = 0;
        if (str == null) {
            i = 0;
        } else {
            i = str.hashCode();
        }
        // The hash is 31 times (31 plus the name hash), plus the data hash, with 0 used for null;
        // name hash 1 and no data gives 992.
        int i4 = (i + 31) * 31;
        JSONObject jSONObject = this.scopeData;
        if (jSONObject != null) {
            i3 = jSONObject.hashCode();
        }
        return i4 + i3;
    }
}
