/*
 * Holds an ordered list of request parameters keyed by name, and adding a name that exists
 * replaces its entry. Param equality looks only at the key and the owning TaskParams, so lookups
 * build a probe Param with a null value and rely on List.contains and List.remove. The typed
 * getters find the value and convert its string form, and the numeric ones fall back to a default
 * on failure.
 */
package com.garnovik.app.Web.Task;

import com.garnovik.app.Comm.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskParams {

    private String TAG = "TaskParams";

    public class Param {

        private String paramKey;
        private Object value;

        public Param(String paramKey, Object value) {
            super();
            this.paramKey = paramKey;
            this.value = value;
        }

        public String getParamKey() {
            return paramKey;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            return "Param [paramKey=" + paramKey + ", value=" + value + "]";
        }

        /**
         * The value plays no part in equality, so two entries with the same key in the same
         * TaskParams are equal whatever they hold.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Param other = (Param) obj;
            // For params of the same owner this is the identity case in TaskParams.equals and
            // passes at once.
            if (!getOuterType().equals(other.getOuterType())) {
                return false;
            }
            if (paramKey == null) {
                if (other.paramKey != null) {
                    return false;
                }
            } else if (!paramKey.equals(other.paramKey)) {
                return false;
            }
            return true;
        }

        private TaskParams getOuterType() {
            return TaskParams.this;
        }
    }

    private List<Param> params = new ArrayList<Param>();

    public boolean containParam(String paramKey) {
        // The probe has a null value because only the key matters to Param.equals.
        Param param = new Param(paramKey, null);
        return params.contains(param);
    }

    /**
     * Removes the old entry with that key and appends the new one, so a replaced key moves to the
     * end: a=1, b=2, then a=3 gives [b=2, a=3]. Returns the same list this object holds.
     */
    public List<Param> addParam(String paramKey, Object value) {
        Param param = new Param(paramKey, value);
        if (containParam(paramKey)) {
            params.remove(param);
            params.add(param);
        } else {
            params.add(param);
        }
        return params;
    }

    /**
     * 获取参数列表
     */
    public List<Param> getParamList() {
        // Returns the list this class changes, so edits made through it alter these parameters.
        return params;
    }

    private Object getParamValue(String paramKey) {
        if (containParam(paramKey)) {
            Iterator<Param> iterator = params.iterator();
            while (iterator.hasNext()) {
                Param param = iterator.next();
                if (paramKey.equals(param.getParamKey())) {
                    return param.getValue();
                }
            }
        } else {
            LogHelper.w(TAG, "not exist key:" + paramKey);
        }
        return null;
    }

    public int getIntParamValue(String paramKey) {
        int result = 0;
        try {
            // Parses the value's string form, so a stored "42" or 42 gives 42, while "4.2", a
            // missing key or a null value gives 0.
            result = Integer.valueOf(getParamValue(paramKey).toString());
        } catch (Exception e) {
            LogHelper.w(TAG, "param:" + paramKey + " not int ");
        }
        return result;
    }

    public double getDoubleParamValue(String paramKey) {
        double result = 0.0;
        try {
            result = Double.valueOf(getParamValue(paramKey).toString());
        } catch (Exception e) {
            LogHelper.w(TAG, "param:" + paramKey + " not double ");
        }
        return result;
    }

    public String getStringParamValue(String paramKey) {
        System.out.println("paramKey:" + paramKey);
        // Unlike the numeric getters, this does not catch failure: a missing key or a null value
        // throws NullPointerException.
        return getParamValue(paramKey).toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TaskParams other = (TaskParams) obj;
        if (params == null) {
            if (other.params != null) {
                return false;
            }
        } else if (!params.equals(other.params)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "TaskParams: " + this.params.toString();
    }
    
}
