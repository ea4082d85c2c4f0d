// Stand-in for the server access library's property container: property ids to values.
package ssa;

import java.util.HashMap;

public class s_PropContainer extends HashMap<Integer, Object> {
    public void s_putBigInteger(int id, long value) {
        put(id, value);
    }

    public void s_putProli(int id, s_PropContainer properties) {
        put(id, properties);
    }

    public Integer s_getLong_as_Integer(int id) {
        Long value = (Long) get(id);
        return value == null ? null : value.intValue();
    }
}
