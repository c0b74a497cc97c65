/*
 * Retrofit interface for two course requests, each returning an RxJava Observable of a BaseRes
 * wrapper; Retrofit builds the implementation from the annotations. Two base-address constants are
 * declared next to the calls.
 */
package com.obvetor.library_base.common.retrofit.api;

import com.obvetor.library_base.common.bean.CoursePlan;
import com.obvetor.library_base.common.bean.CourseWare;
import com.obvetor.library_base.common.retrofit.BaseRes;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CourseService {

/**
 * Fields in an interface are implicitly public static final, so neither address can be reassigned
 * even though final is not written.
 */
public static String devHost ="http://203.0.113.2:9703/APP-PLATFORM-SERVICE/";
public static String host ="http://203.0.113.1:9703/APP-PLATFORM-SERVICE/";




    /**
     * 课程播放列表
     */
    @GET("course/listChapterByUser")
    Observable<BaseRes<CoursePlan>> listChapterByUser(
            @Query("courseId") String courseId
    );


    /**
     * 查询章节下的课件
     */
    @GET("course/listCourseware/{sectionId}")
    Observable<BaseRes<CourseWare>> listCourseWare(
            @Path("sectionId") String sectionId
    );


}
