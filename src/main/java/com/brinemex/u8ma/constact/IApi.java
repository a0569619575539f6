/*
 * Retrofit service whose paths resolve against the base URL of the Retrofit instance creating it;
 * each method returns an RxJava Observable that runs the call when subscribed.
 */
package com.brinemex.u8ma.constact;

import com.brinemex.u8ma.UI.entity.BannerImages;
import com.brinemex.u8ma.UI.entity.ExperienceEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;

public interface IApi {

    @POST("api/serviceapi/propagandaConfig")
    Observable<List<BannerImages>> getBannerImages();


    @GET("res/users.json")
    Observable<ExperienceEntity> getExperienceLoginAccount();

}
