/*
 * Wraps every method annotated with SingleClick and lets it run only when the click on its View
 * argument is not a fast repeat within the annotation's interval.
 */
package com.melvilor.basemodel.weight.click;

import android.view.View;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/*
 *      防止快速重复点击
 */
@Aspect
public class SingleClickAspect {

    private static final long DEFAULT_TIME_INTERVAL = 5000;

    @Pointcut("execution(@com.melvilor.basemodel.weight.click.SingleClick * *(..))")//方法切入点
    public void methodAnnotated() {
    }

    @Around("methodAnnotated()")//在连接点进行方法替换
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        //拿到方法参数
        Object[] args = joinPoint.getArgs();
        View view = null;
        // The first View among the arguments is the one checked, and an annotated method with no
        // View argument is skipped entirely and never runs.
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        //获取注解切入点的方法
        Method method = methodSignature.getMethod();
        if (!method.isAnnotationPresent(SingleClick.class)) {
            return;
        }
        SingleClick singleClickAnnotation = method.getAnnotation(SingleClick.class);
        // The interval comes from the annotation, 1000 by default, and the original method
        // proceeds only when XClickUtil reports no fast double click.
        if (!XClickUtil.isFastDoubleClick(view, singleClickAnnotation.value())) {
            joinPoint.proceed();
        }

    }
}
