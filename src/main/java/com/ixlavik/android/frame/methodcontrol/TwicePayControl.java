/*
 * Chooses one payment method id from a list by splitting it on isThirdPartPay and taking the
 * highest priority within the chosen group. getFirstMethodId uses the third-party group and
 * getSecondMethodId uses the rest; both return -1 when their group is empty. In the third-party
 * group, methods with id 79, 216 or 161 are left out of the comparison while
 * ThirdPartManager.isWechatInstalled() returns false.
 */
package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.utils.LogUtil;

import java.util.ArrayList;

public final class TwicePayControl {

    private static String logTag = TwicePayControl.class.getSimpleName();

    /**
     * description 挑选不是第三方的支付方式中的优先级最高的一个
     * @return 返回优先级最高的非第三方支付方式的methodId，没有则返回-1
     */
    public static int selectFirstPartMethodId(ArrayList<PaymentMethod> methods) {
        // A null list throws NullPointerException inside the filter.
        ArrayList<PaymentMethod> filteredMethod = filterFirstPart(methods);
        int methodId;
        if (filteredMethod.size() == 0) {
            methodId = -1;
        } else {
            PaymentMethod method = filteredMethod.get(0);
            for (PaymentMethod m : filteredMethod) {
                // The larger priority number wins, and a tie keeps the earlier method: priorities
                // 3, 5, 5 pick the first of the two 5s.
                method = m.priority <= method.priority ? method : m;
            }
            LogUtil.i(logTag, "method = " + method.pluginName + " methodId = " + method
                    .methodId);
            methodId = method.methodId;
        }
        return methodId;
    }

    /**
     * description 选取第三方方式中优先级最高的一个，受限的微信方式不参与比较
     * @param methods 可选择的支付方式。
     * @return 返回优先级最高的第三方方式的methodId，没有则返回-1
     */
    public static int selectThirdPartMethodId(ArrayList<PaymentMethod> methods) {
        ArrayList<PaymentMethod> filteredMethod = filterThirdPart(methods);
        int methodId;
        if (filteredMethod.size() == 0) {
            methodId = -1;
        } else {
            // The starting candidate is the group's first entry, taken before any restriction
            // check.
            PaymentMethod method = filteredMethod.get(0);
            for (PaymentMethod m : filteredMethod) {
                boolean isMethodExclude = isRestrictedMethod(m);
                if (!isMethodExclude) {
                    // Same rule as the first-party pick: the larger priority wins and ties keep
                    // the earlier method.
                    method = m.priority <= method.priority ? method : m;
                }
            }
            LogUtil.i(logTag, "method = " + method.pluginName + " methodId = " + method.methodId);
            methodId = method.methodId;
        }
        return methodId;
    }

    private static boolean isRestrictedMethod(PaymentMethod m) {
        // A method is restricted only when it has a listed id and the installation check is false;
        // for example, id 79 with the check true is compared normally.
        boolean isMethodExclude = (m.methodId == 79 || m
                .methodId == 216 || m
                .methodId == 161)
                && !ThirdPartManager.isWechatInstalled();
        return isMethodExclude;
    }

    private static ArrayList<PaymentMethod> filterThirdPart(ArrayList<PaymentMethod> methods) {
        ArrayList<PaymentMethod> thirdPartMethod = new ArrayList<PaymentMethod>();
        // Input order is kept, which is what lets the tie rule pick the earliest method.
        for (PaymentMethod method : methods) {
            if (method.isThirdPartPay) {
                thirdPartMethod.add(method);
            }
        }
        return thirdPartMethod;
    }

    private static ArrayList<PaymentMethod> filterFirstPart(ArrayList<PaymentMethod> methods) {
        ArrayList<PaymentMethod> firstPartMethod = new ArrayList<PaymentMethod>();
        for (PaymentMethod method : methods) {
            if (!method.isThirdPartPay) {
                firstPartMethod.add(method);
            }
        }
        return firstPartMethod;
    }

    /** The method paid first in a twice-pay: the best third-party one. */
    public static int getFirstMethodId(ArrayList<PaymentMethod> methods) {
        return selectThirdPartMethodId(methods);
    }

    /** The method paid second in a twice-pay: the best carrier one. */
    public static int getSecondMethodId(ArrayList<PaymentMethod> methods) {
        return selectFirstPartMethodId(methods);
    }
}
